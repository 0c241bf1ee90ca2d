/*
 * Finishes the AlbumMemberControlActivity captured at construction whenever the view this listener
 * is attached to is clicked.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class MemberControlCloseListener implements View.OnClickListener {
    final AlbumMemberControlActivity controlActivity;

    MemberControlCloseListener(AlbumMemberControlActivity activity) {
        this.controlActivity = activity;
    }

    @Override
    public void onClick(View v) {
        this.controlActivity.finish();
    }
}

/*
 * Finishes the AlbumMemberCardActivity held since construction whenever the view this listener is
 * set on is clicked.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class MemberCardCloseListener implements View.OnClickListener {
    final AlbumMemberCardActivity cardActivity;

    MemberCardCloseListener(AlbumMemberCardActivity activity) {
        this.cardActivity = activity;
    }

    @Override
    public void onClick(View v) {
        this.cardActivity.finish();
    }
}

/*
 * Click handler that closes the owning ChooseAlbumAdminActivity by calling its finish() when the
 * attached view is tapped.
 */
package com.zenvaren.albumapp.activity.member;

import android.view.View;

class AdminCancelClickListener implements View.OnClickListener {
    final ChooseAlbumAdminActivity activity;

    AdminCancelClickListener(ChooseAlbumAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

/*
 * Click handler that passes a tap on its view to openInviteFriends() on the
 * ChooseAlbumAdminActivity it was built with.
 */
package com.zenvaren.albumapp.activity.member;

import android.view.View;

class AdminConfirmClickListener implements View.OnClickListener {
    final ChooseAlbumAdminActivity activity;

    AdminConfirmClickListener(ChooseAlbumAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openInviteFriends();
    }
}

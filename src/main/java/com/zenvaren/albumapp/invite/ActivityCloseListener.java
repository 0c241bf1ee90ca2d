/*
 * Finishes the InviteFriendsAlbumActivity it was given when the attached view is clicked, which
 * closes that screen.
 */
package com.zenvaren.albumapp.invite;

import android.view.View;

class ActivityCloseListener implements View.OnClickListener {

    final InviteFriendsAlbumActivity activity;

    ActivityCloseListener(InviteFriendsAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

/*
 * Finishes the member activity when the attached view is clicked, leaving without calling
 * inviteSelected.
 */
package com.zenvaren.albumapp.invite;

import android.view.View;

class MemberCloseListener implements View.OnClickListener {

    final InviteFriendsAlbumMemberActivity activity;

    MemberCloseListener(InviteFriendsAlbumMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

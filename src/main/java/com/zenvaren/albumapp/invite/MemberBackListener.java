/*
 * Calls inviteSelected on the member activity when the attached view is clicked; the invite itself
 * is carried out there.
 */
package com.zenvaren.albumapp.invite;

import android.view.View;

class MemberBackListener implements View.OnClickListener {

    final InviteFriendsAlbumMemberActivity activity;

    MemberBackListener(InviteFriendsAlbumMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.inviteSelected();
    }
}

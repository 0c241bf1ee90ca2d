package com.zenvaren.albumapp.invite;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row tap opens the members of that row's album, through the activity's adapter.
 */
class InviteMemberItemClickListener implements AdapterView.OnItemClickListener {

    final InviteFriendsAlbumActivity activity;

    InviteMemberItemClickListener(InviteFriendsAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        activity.adapter.openMembers(v);
    }
}

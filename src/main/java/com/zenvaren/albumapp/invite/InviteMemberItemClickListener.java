package com.zenvaren.albumapp.invite;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row tap toggles that row's selection through the activity's adapter, using the tapped view.
 */
class InviteMemberItemClickListener implements AdapterView.OnItemClickListener {

    final InviteFriendsAlbumActivity activity;

    InviteMemberItemClickListener(InviteFriendsAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        activity.adapter.toggleSelection(v);
    }
}

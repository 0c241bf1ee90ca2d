/*
 * Opens InviteFriendsActivity, passing the activity's current albumInfo as a serializable extra
 * under the key album_info.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvaren.albumapp.activity.InviteFriendsActivity;

class InviteFriendsClickListener implements View.OnClickListener {
    final AlbumActivity activity;

    InviteFriendsClickListener(AlbumActivity albumActivity) {
        activity = albumActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, InviteFriendsActivity.class);
        Bundle bundle = new Bundle();
        // albumInfo is read when the user clicks, so the invite screen gets the album the activity
        // holds at that moment.
        bundle.putSerializable("album_info", activity.albumInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}

/*
 * Opens AlbumMemberActivity for the current album: on click it puts the activity's albumInfo into
 * a Bundle under the key album_info and starts the new screen from that activity.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvaren.albumapp.activity.member.AlbumMemberActivity;

class AlbumMemberClickListener implements View.OnClickListener {
    final AlbumActivity activity;

    AlbumMemberClickListener(AlbumActivity albumActivity) {
        activity = albumActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, AlbumMemberActivity.class);
        Bundle bundle = new Bundle();
        // albumInfo is read at click time, so the member screen gets whatever album the activity
        // holds at that moment.
        bundle.putSerializable("album_info", activity.albumInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}

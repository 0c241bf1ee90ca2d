/*
 * Opens the album-admin chooser for the exit screen's album, passing the album object as a
 * serializable extra and waiting for a result.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvaren.albumapp.activity.member.ChooseAlbumAdminActivity;

class ChooseAdminClickListener implements View.OnClickListener {
    final ExitFromAlbumActivity activity;

    ChooseAdminClickListener(ExitFromAlbumActivity exitfromalbumactivity) {
        activity = exitfromalbumactivity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, ChooseAlbumAdminActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("album_info", activity.album);
        intent.putExtras(bundle);
        // Request code 1 identifies this launch when the chooser's result comes back to the exit
        // activity.
        activity.startActivityForResult(intent, 1);
    }
}

/*
 * Asks the user to confirm dissolving the album, with string resources for the title, message and
 * confirm and cancel labels, and hands the choice to DissolveAlbumConfirmListener.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;

class DissolveAlbumClickListener implements View.OnClickListener {
    final ExitFromAlbumActivity activity;

    DissolveAlbumClickListener(ExitFromAlbumActivity exitfromalbumactivity) {
        activity = exitfromalbumactivity;
    }

    public void onClick(View v) {
        // The confirm listener receives this listener, not the activity, and reaches the activity
        // through its field.
        AppUtil.showDialog(activity, AppUtil.getString(R.string.dissolve_album_dlg_title), AppUtil.getString(R.string.dissolve_album_dlg_desc), AppUtil.getString(R.string.confirm), AppUtil.getString(R.string.cancel), null, new DissolveAlbumConfirmListener(this));
    }
}

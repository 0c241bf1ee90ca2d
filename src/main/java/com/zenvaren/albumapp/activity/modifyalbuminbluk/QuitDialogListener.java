/*
 * Handles the exit confirmation dialog; only the positive button acts, and it closes the activity.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvaren.albumapp.AlbumApplication;

class QuitDialogListener implements DialogInterface.OnClickListener {
    final ModifyTempPhotoInfoActivity activity;

    QuitDialogListener(ModifyTempPhotoInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // When the screen was opened from the share flow, a local broadcast with action
            // com.album.local_quit is sent before the activity finishes.
            if (activity.isFromShare) {
                Intent intent = new Intent();
                intent.setAction("com.album.local_quit");
                LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
            }
            activity.finish();
        }
    }
}

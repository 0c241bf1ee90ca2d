/*
 * Handles the upload confirmation dialog: the positive button starts the activity's upload and any
 * other button just dismisses the dialog.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.DialogInterface;

class UploadDialogClickListener implements DialogInterface.OnClickListener {
    final AlbumActivity activity;

    UploadDialogClickListener(AlbumActivity albumactivity) {
        activity = albumactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // -1 is DialogInterface.BUTTON_POSITIVE.
        if (i == -1) {
            activity.startUpload();
            return;
        } else {
            dialoginterface.dismiss();
            return;
        }
    }
}

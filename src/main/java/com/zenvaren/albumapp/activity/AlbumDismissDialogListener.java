/*
 * Answers a dialog on the album info screen: the positive button starts the activity's upload, and
 * any other button just dismisses the dialog.
 */
package com.zenvaren.albumapp.activity;

import android.content.DialogInterface;

class AlbumDismissDialogListener implements DialogInterface.OnClickListener {
    final AlbumInfoActivity activity;
    
    AlbumDismissDialogListener(AlbumInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startUpload();
        } else {
            dialog.dismiss();
        }
    }
}

/*
 * Cancel button for a dialog shown by LocalAlbumActivity. A click only dismisses the dialog and
 * leaves the photo and the activity as they were.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final LocalAlbumActivity activity;
    final Dialog dialog;

    DismissDialogListener(LocalAlbumActivity localAlbumActivity, Dialog dialog) {
        this.activity = localAlbumActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}

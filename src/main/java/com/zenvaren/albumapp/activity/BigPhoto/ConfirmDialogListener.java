/*
 * Confirm button of a delete dialog. It dismisses the dialog first, then deletes the activity's
 * current photo. When getCurrentPhoto returns null, the click only closes the dialog.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.app.Dialog;
import android.view.View;

import com.zenvaren.albumapp.local.data.MediaItem;

class ConfirmDialogListener implements View.OnClickListener {
    final LocalAlbumActivity activity;
    final Dialog dialog;

    ConfirmDialogListener(LocalAlbumActivity localAlbumActivity, Dialog dialog) {
        this.activity = localAlbumActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        MediaItem mediaItem = this.activity.getCurrentPhoto();
        if (mediaItem != null) {
            this.activity.deleteLocalPhoto(mediaItem);
        }
    }
}

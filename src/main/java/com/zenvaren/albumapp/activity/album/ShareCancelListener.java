package com.zenvaren.albumapp.activity.album;

import android.content.DialogInterface;

/**
 * Cancel listener of the share-link progress dialog. Empty: cancelling only closes the dialog and
 * leaves the link task running.
 */
class ShareCancelListener implements DialogInterface.OnCancelListener {
    final AlbumActivity activity;

    ShareCancelListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}

/*
 * Handles the decline button of the already-downloaded dialog: dismisses the dialog, then calls
 * onCancelled on the cancel callback if one was given.
 */
package com.e.dialog;

import android.content.DialogInterface;

import com.e.callback.CancelListener;

class DownloadedNegativeListener implements DialogInterface.OnClickListener {
    final  UpdateDialogs owner;
    final CancelListener callback;

    DownloadedNegativeListener(UpdateDialogs owner, CancelListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (callback != null) {
            callback.onCancelled();
        }
    }
}

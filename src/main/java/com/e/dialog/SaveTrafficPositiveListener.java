/*
 * Supplied by UpdateDialogs for the update-now button of the patch-update dialog: dismisses it,
 * then calls onFinished when a result callback exists.
 */
package com.e.dialog;

import android.content.DialogInterface;

import com.e.callback.ResultListener;

class SaveTrafficPositiveListener implements DialogInterface.OnClickListener {
    final UpdateDialogs owner;
    final ResultListener callback;

    SaveTrafficPositiveListener(UpdateDialogs owner,  ResultListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (callback != null) {
            callback.onFinished();
        }
    }
}

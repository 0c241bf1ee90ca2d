/*
 * Cancel listener for DeleteAlbumTask's loading dialog. Its onCancel is empty, so cancelling
 * closes the dialog while the task runs on and still reports its result.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final DeleteAlbumTask task;

    ProgressCancelListener(DeleteAlbumTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}

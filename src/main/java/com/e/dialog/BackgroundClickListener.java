/*
 * Closes the progress dialog when its background-download button is tapped; it calls only dismiss
 * on the dialog.
 */
package com.e.dialog;

import android.view.View;

class BackgroundClickListener implements View.OnClickListener {
    final DownloadProgressDialog hideDialog;

    BackgroundClickListener(DownloadProgressDialog hideDialog) {
        this.hideDialog = hideDialog;
    }

    @Override
    public void onClick(View v) {
        hideDialog.dismiss();
    }
}

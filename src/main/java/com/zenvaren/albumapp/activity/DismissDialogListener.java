/*
 * Closes the dialog it was built with when clicked. Nothing in the photo editor is read or
 * changed.
 */
package com.zenvaren.albumapp.activity;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final PhotoEditActivity activity;
    final Dialog dialog;

    DismissDialogListener(PhotoEditActivity photoEditActivity, Dialog dialog) {
        this.activity = photoEditActivity;
        this.dialog = dialog;
    }

    // implements android.view.View.OnClickListener
    public void onClick(View view) {
        dialog.dismiss();
    }
}

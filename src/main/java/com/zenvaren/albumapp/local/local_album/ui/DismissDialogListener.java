/*
 * Click handler that does nothing but dismiss its dialog; it serves as the delete dialog's cancel
 * button.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    final Dialog dialog;

    DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

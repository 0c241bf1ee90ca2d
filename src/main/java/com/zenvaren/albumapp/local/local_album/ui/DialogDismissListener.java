/*
 * Shared click listener for the network dialog's root, body and cancel views. Every click
 * dismisses the dialog except a click on the body layout.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;

import com.zenvaren.albumapp.R;

class DialogDismissListener implements View.OnClickListener {
    final MobileNetworkDialog dialog;

    DialogDismissListener(MobileNetworkDialog networkDialog) {
        this.dialog = networkDialog;
    }

    @Override
    public void onClick(View view) {
        // The root id is tested first, so a click on the root always dismisses.
        if (view.getId() != R.id.root_layout) {
            // clicks inside the dialog body keep it open
            if (view.getId() == R.id.body_layout) {
                return;
            }
        }
        this.dialog.dismiss();
    }
}

/*
 * Forwards a tap on the decline button to the negative callback held by the dialog's builder,
 * passing the dialog built with it and BUTTON_NEGATIVE as the button code.
 */
package com.e.dialog;

import android.content.DialogInterface;
import android.view.View;

class AlreadyDownloadedNegativeClickListener implements View.OnClickListener {
    final AlreadyDownloadedDialog.Builder builder;
    final AlreadyDownloadedDialog dialog;

    AlreadyDownloadedNegativeClickListener(AlreadyDownloadedDialog.Builder builder, AlreadyDownloadedDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Tapping the button calls only the builder's negative listener.
        this.builder.negativeListener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);

    }
}

/*
 * Forwards a tap on the install button to the builder's positive callback with BUTTON_POSITIVE.
 * The field is read on each tap, so it must still be non-null then.
 */
package com.e.dialog;

import android.content.DialogInterface;
import android.view.View;

class AlreadyDownloadedPositiveClickListener implements View.OnClickListener {
    final AlreadyDownloadedDialog.Builder builder;
    final AlreadyDownloadedDialog dialog;

    AlreadyDownloadedPositiveClickListener(AlreadyDownloadedDialog.Builder builder, AlreadyDownloadedDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog passed on is the one given at build time.
        this.builder.positiveListener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
    }
}

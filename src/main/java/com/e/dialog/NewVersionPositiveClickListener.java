/*
 * Forwards an update-now tap to the builder's positive callback with BUTTON_POSITIVE; build
 * attaches this only when that callback was set.
 */
package com.e.dialog;

import android.content.DialogInterface;
import android.view.View;

class NewVersionPositiveClickListener implements View.OnClickListener {
    final NewVersionDialog.Builder builder;
    final NewVersionDialog dialog;

    NewVersionPositiveClickListener(NewVersionDialog.Builder builder, NewVersionDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Passes the dialog this listener was built with.
        builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}

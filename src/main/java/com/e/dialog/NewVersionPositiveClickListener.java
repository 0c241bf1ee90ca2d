package com.e.dialog;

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
        // -1 equals DialogInterface.BUTTON_POSITIVE, passing the dialog this listener was built
        // with.
        builder.positiveListener.onClick(dialog, -1);
    }
}

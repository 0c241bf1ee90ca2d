package com.e.dialog;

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
        // -1 equals DialogInterface.BUTTON_POSITIVE. The dialog passed on is the one given at
        // build time.
        this.builder.positiveListener.onClick(this.dialog, -1);
    }
}

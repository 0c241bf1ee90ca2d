/*
 * A click on the HD row always selects HD quality in the dialog, whatever its current state.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;

class HdSelectListener implements View.OnClickListener {
    final MobileNetworkDialog dialog;

    HdSelectListener(MobileNetworkDialog networkDialog) {
        this.dialog = networkDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.selectQuality(true);
    }
}

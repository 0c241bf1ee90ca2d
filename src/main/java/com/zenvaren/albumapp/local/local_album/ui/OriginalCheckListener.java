/*
 * Maps the original checkbox to the dialog's HD flag by inverting it: checking original selects
 * original, and unchecking it selects HD.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.widget.CompoundButton;

class OriginalCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MobileNetworkDialog dialog;

    OriginalCheckListener(MobileNetworkDialog networkDialog) {
        this.dialog = networkDialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.dialog.selectQuality(!isChecked);
    }
}

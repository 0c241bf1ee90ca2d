/*
 * Forwards the HD checkbox state to the dialog: checking HD selects HD quality, and unchecking it
 * selects original.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.widget.CompoundButton;

class HdCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MobileNetworkDialog dialog;

    HdCheckListener(MobileNetworkDialog networkDialog) {
        this.dialog = networkDialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.dialog.selectQuality(isChecked);
    }
}

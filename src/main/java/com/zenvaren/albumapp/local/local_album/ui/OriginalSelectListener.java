/*
 * A click on the original-quality row always selects original quality in the dialog, whatever its
 * current state.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;

class OriginalSelectListener implements View.OnClickListener {
    final MobileNetworkDialog dialog;

    OriginalSelectListener(MobileNetworkDialog networkDialog) {
        this.dialog = networkDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.selectQuality(false);
    }
}

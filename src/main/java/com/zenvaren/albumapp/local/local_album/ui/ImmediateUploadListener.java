/*
 * Handles the upload-now button. It logs a click event, reports whether the original-quality
 * checkbox is checked to the dialog's callback if one is set, and then dismisses the dialog.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;

import com.qihoo.sdk.report.QHStatAgent;

class ImmediateUploadListener implements View.OnClickListener {
    final MobileNetworkDialog dialog;

    ImmediateUploadListener(MobileNetworkDialog networkDialog) {
        this.dialog = networkDialog;
    }

    @Override
    public void onClick(View view) {
        QHStatAgent.onEvent(view.getContext(), "ClickImmediatelyBtnOnMobileNetworkDialog");
        // With no callback set, the choice is dropped but the dialog still closes.
        if (this.dialog.callback != null) {
            this.dialog.callback.onResult(this.dialog.checkbox_original.isChecked());
        }
        this.dialog.dismiss();
    }
}

/*
 * Handles the Wi-Fi upload button: it logs a click event and dismisses the dialog, and unlike the
 * upload-now button it does not call the dialog's callback.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;

import com.qihoo.sdk.report.QHStatAgent;

class WifiUploadListener implements View.OnClickListener {
    final MobileNetworkDialog dialog;

    WifiUploadListener(MobileNetworkDialog networkDialog) {
        this.dialog = networkDialog;
    }

    @Override
    public void onClick(View view) {
        QHStatAgent.onEvent(view.getContext(), "ClickWiFiPublishBtnOnMobileNetworkDialog");
        this.dialog.dismiss();
    }
}

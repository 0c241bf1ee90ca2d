/*
 * Closes the QR code popup when clicked. The popup attaches this listener to its button1 back
 * button.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class QrCodeDismissListener implements View.OnClickListener {
    final QrCodePopupWindow popup;

    QrCodeDismissListener(QrCodePopupWindow qrCodePopupWindow) {
        this.popup = qrCodePopupWindow;
    }

    // implements android.view.View.OnClickListener
    public void onClick(View view) {
        this.popup.dismiss();
    }
}

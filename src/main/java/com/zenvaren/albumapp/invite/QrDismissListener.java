/*
 * Closes the QR invite popup when its close button is clicked.
 */
package com.zenvaren.albumapp.invite;

import android.view.View;

class QrDismissListener implements View.OnClickListener {

    InviteQrCodePopupWindow popup;
    QrDismissListener(InviteQrCodePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}

/*
 * Applies the bitmap that the QR worker thread left in the popup to the popup's QR view, running
 * on the handler's thread.
 */
package com.zenvaren.albumapp.invite;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zenvaren.albumapp.R;

class QrCodeHandler2 extends Handler {

    InviteQrCodePopupWindow popup;
    QrCodeHandler2(InviteQrCodePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void handleMessage(Message msg) {
        // The message's contents are ignored; a null bitmap or a layout without the QR view leaves
        // the image unchanged.
        if (popup.qrBitmap != null) {
            ImageView image = (ImageView) popup.contentView
                    .findViewById(R.id.imageView_qr_code);
            if (image != null) {
                image.setImageBitmap(popup.qrBitmap);
            }
        }
    }
}

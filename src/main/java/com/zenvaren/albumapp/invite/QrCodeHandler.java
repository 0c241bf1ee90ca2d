/*
 * Receives QrBitmapTask's result on the main thread and stores a downloaded bitmap in the
 * fragment's qrBitmap; failure messages and any other codes are ignored.
 */
package com.zenvaren.albumapp.invite;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class QrCodeHandler extends Handler {

    final InviteFragment fragment;

    QrCodeHandler(InviteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                fragment.qrBitmap = (Bitmap) msg.obj;
                break;

            default:
                break;
        }
    }
}

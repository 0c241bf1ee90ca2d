/*
 * Receives the QR worker's result on the handler's thread. Code 0 puts qrBitmap into the popup's
 * QR image view, stretched to the view's bounds with FIT_XY. Code 1 shows a failure toast. Any
 * other code, or code 0 with no bitmap, changes nothing.
 */
package com.zenvaren.albumapp.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;

class QrCodeResultHandler extends Handler {
    final QrCodePopupWindow popup;

    QrCodeResultHandler(QrCodePopupWindow qrCodePopupWindow) {
        super();
        this.popup = qrCodePopupWindow;
    }

    // overrides android.os.Handler
    public void handleMessage(Message message) {
        if (message.what == 0) {
            if (this.popup.qrBitmap != null) {
                ImageView imageView = (ImageView) this.popup.contentView.findViewById(R.id.imageView_qr_code);
                if (imageView != null) {
                    imageView.setImageBitmap(this.popup.qrBitmap);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }
        } else if (message.what == 1)
            AppUtil.showToast(this.popup.activity, "生成二维码图片失败");
    }
}

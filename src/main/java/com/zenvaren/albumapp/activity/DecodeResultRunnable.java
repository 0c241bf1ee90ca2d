/*
 * Runnable that decodes a QR code from the given text through decodeQrCode and reports the result
 * to the activity's handler. It sends message 1000 with the decoded text on success, and message
 * 1001 with no payload when decoding fails or yields empty text.
 */
package com.zenvaren.albumapp.activity;

import android.text.TextUtils;

import com.google.zxing.Result;
import com.zenvaren.albumapp.common.tools.LogUtil;

class DecodeResultRunnable implements Runnable {
   final CaptureActivity activity;
   final String resultText;

   DecodeResultRunnable(CaptureActivity activity, String resultText) {
      this.activity = activity;
      this.resultText = resultText;
   }

   @Override
   public void run() {
      Result qrResult = this.activity.decodeQrCode(this.resultText);
      if (qrResult == null) {
         this.activity.handler.sendMessage(this.activity.handler.obtainMessage(1001, null));
      } else {
         LogUtil.debug("scanphoto", qrResult.getText());
         String scanResult = qrResult.getText();
         // An empty decode counts as not found, so the handler is never given blank text to query.
         if (!TextUtils.isEmpty(scanResult)) {
            this.activity.handler.sendMessage(this.activity.handler.obtainMessage(1000, scanResult));
         } else {
            this.activity.handler.sendMessage(this.activity.handler.obtainMessage(1001, null));
         }
      }
   }
}

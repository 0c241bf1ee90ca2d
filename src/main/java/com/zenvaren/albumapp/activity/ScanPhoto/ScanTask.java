/*
 * Decodes the photo at path away from the UI thread and reports the outcome to the activity's
 * handler. A decoded, non-empty text is sent as message 1000 with the text as obj. No result, or
 * empty text, is sent as 1001, so each branch posts exactly one message.
 */
package com.zenvaren.albumapp.activity.ScanPhoto;

import android.os.Message;
import android.text.TextUtils;

import com.google.zxing.Result;
import com.zenvaren.albumapp.common.tools.LogUtil;

class ScanTask implements Runnable {
    final SelectPhotoActivity activity;
    final String path;
    ScanTask(SelectPhotoActivity activity, String path) {
        this.activity = activity;
        this.path = path;

    }
    @Override
    public void run() {
        // Runs on the thread started by startScan, so the blocking file decode stays off the UI
        // thread.
        final Result rawResult = activity.decodeQrCode(path);
        if (rawResult == null) {
            Message msg = activity.handler.obtainMessage(1001, null);
            activity.handler.sendMessage(msg);
        } else {
            LogUtil.debug("scanphoto", rawResult.getText());
            String url = rawResult.getText();
            if (!TextUtils.isEmpty(url)) {
                Message msg = activity.handler.obtainMessage(1000, url);
                activity.handler.sendMessage(msg);

            } else {
                Message msg = activity.handler.obtainMessage(1001, null);
                activity.handler.sendMessage(msg);

            }
        }
    }
}

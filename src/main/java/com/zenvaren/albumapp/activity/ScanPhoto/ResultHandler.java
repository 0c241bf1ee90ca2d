/*
 * Turns ScanTask messages into the activity's outcome on the looper it was created on, which is
 * the UI thread, since SelectPhotoActivity builds it in onCreate. Code 1000 carries the decoded
 * text and closes the activity with RESULT_OK. Code 1001 shows a not-found toast and closes it;
 * other codes are ignored.
 */
package com.zenvaren.albumapp.activity.ScanPhoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.ActivityScanAlbumInfo;
import com.zenvaren.albumapp.util.AppUtil;

class ResultHandler extends Handler {
    final SelectPhotoActivity activity;
    ResultHandler(SelectPhotoActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // 识别成功
        case 1000: {
            String url = (String) msg.obj;
            // A null or empty text leaves the activity open.
            if (url != null && url.length() > 0) {
                Intent intent = new Intent();
                // The text is returned to the caller under ActivityScanAlbumInfo.JOIN_URL_KEY.
                intent.putExtra(ActivityScanAlbumInfo.JOIN_URL_KEY, url);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
            break;
        }
        // 未识别到二维码
        case 1001: {
                AppUtil.showToast(activity.getApplicationContext(), activity.getResources()
                        .getString(R.string.not_found_qrcode), Toast.LENGTH_SHORT);
                activity.finish();
            }
            break;
        default:
            break;

        }
    }
}

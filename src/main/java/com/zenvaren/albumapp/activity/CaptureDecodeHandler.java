/*
 * Handler, bound to the looper of the thread that constructs it, that acts on decode results for
 * CaptureActivity. Message 1000 carries decoded text and starts a QueryAlbumTask with it. Message
 * 1001 means no code was found: it dismisses the progress dialog and shows a not-found toast.
 */
package com.zenvaren.albumapp.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;

class CaptureDecodeHandler extends Handler {
   final CaptureActivity activity;

   CaptureDecodeHandler(CaptureActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message msg) {
      switch(msg.what) {
         case 1000:
            String decodeText = (String) msg.obj;
            // Null or empty text starts no query, and nothing else happens for that message.
            if (decodeText != null && decodeText.length() > 0) {
               CaptureActivity.QueryAlbumTask queryTask = this.activity.new QueryAlbumTask();
               if (queryTask != null && !TextUtils.isEmpty(decodeText)) {
                  queryTask.execute(decodeText);
               }
            }
            break;
         case 1001:
            this.activity.dismissProgressDialog();
            AppUtil.showToast(this.activity.getApplicationContext(),
                    this.activity.getResources().getString(R.string.not_found_qrcode), 0);
            break;
      }
   }
}

/*
 * Click listener for the web login dialog that dismisses the dialog. If the activity's decoder
 * handler exists, it also posts the restart_preview message to that handler after a two-second
 * delay.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.WebLoginDialog;

class CaptureDismissRestartListener implements View.OnClickListener {
   final CaptureActivity activity;
   final WebLoginDialog dialog;

   CaptureDismissRestartListener(CaptureActivity activity, WebLoginDialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      this.dialog.dismiss();
      if (this.activity.decoder != null) {
         this.activity.decoder.sendEmptyMessageDelayed(R.id.restart_preview, 2000L);
      }
   }
}

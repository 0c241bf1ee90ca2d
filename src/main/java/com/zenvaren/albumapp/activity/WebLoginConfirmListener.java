/*
 * Click listener for the web login dialog's confirm button. It dismisses the dialog, shows a
 * progress dialog with the logging-in message and starts a LoginTask with the stored login token.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

import com.zenvaren.albumapp.util.WebLoginDialog;

class WebLoginConfirmListener implements View.OnClickListener {
   final CaptureActivity activity;
   final WebLoginDialog dialog;
   final String loginToken;

   WebLoginConfirmListener(CaptureActivity activity, WebLoginDialog dialog, String loginToken) {
      this.activity = activity;
      this.dialog = dialog;
      this.loginToken = loginToken;
   }

   @Override
   public void onClick(View v) {
      this.dialog.dismiss();
      this.activity.showProgressDialog("网页版登录中...");
      this.activity.new LoginTask().execute(this.loginToken);
   }
}

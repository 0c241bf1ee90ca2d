/*
 * Click listener that shares the invite through the activity's shareToWeixin method.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class InvitenumberActionOneListener implements View.OnClickListener {
   final InvitenumberActivity activity;

   InvitenumberActionOneListener(InvitenumberActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.shareToWeixin();
   }
}

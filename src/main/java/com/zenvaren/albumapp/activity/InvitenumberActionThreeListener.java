/*
 * Click listener that shares the invite by text message through the activity's shareBySms method.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class InvitenumberActionThreeListener implements View.OnClickListener {
   final InvitenumberActivity activity;

   InvitenumberActionThreeListener(InvitenumberActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.shareBySms();
   }
}

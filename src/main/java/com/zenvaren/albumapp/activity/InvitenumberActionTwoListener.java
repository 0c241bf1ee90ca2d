/*
 * Click listener that shares the invite through the activity's shareToQq method.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class InvitenumberActionTwoListener implements View.OnClickListener {
   final InvitenumberActivity activity;

   InvitenumberActionTwoListener(InvitenumberActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.shareToQq();
   }
}

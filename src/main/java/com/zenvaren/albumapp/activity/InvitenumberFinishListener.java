/*
 * Click listener that finishes the owning InvitenumberActivity.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class InvitenumberFinishListener implements View.OnClickListener {
   final InvitenumberActivity activity;

   InvitenumberFinishListener(InvitenumberActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.finish();
   }
}

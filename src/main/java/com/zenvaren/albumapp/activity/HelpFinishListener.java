/*
 * Click listener that finishes the owning HelpAndSupportActivity.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class HelpFinishListener implements View.OnClickListener {
   final HelpAndSupportActivity activity;

   HelpFinishListener(HelpAndSupportActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.finish();
   }
}

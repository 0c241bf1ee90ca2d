/*
 * Click listener that finishes the owning CaptureActivity.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class CaptureFinishListener implements View.OnClickListener {
   final CaptureActivity activity;

   CaptureFinishListener(CaptureActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.finish();
   }
}

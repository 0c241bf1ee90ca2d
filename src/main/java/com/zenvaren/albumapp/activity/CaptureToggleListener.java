/*
 * Click listener that flips the torch: it reads isTorchOn and passes the opposite value to
 * setTorchEnabled.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class CaptureToggleListener implements View.OnClickListener {
   final CaptureActivity activity;

   CaptureToggleListener(CaptureActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.setTorchEnabled(!this.activity.isTorchOn());
   }
}

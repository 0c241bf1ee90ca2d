/*
 * Click listener that closes the owning BigPhotoDetailActivity by calling finish on it.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class BigPhotoFinishListener implements View.OnClickListener {
   final BigPhotoDetailActivity activity;

   BigPhotoFinishListener(BigPhotoDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.finish();
   }
}

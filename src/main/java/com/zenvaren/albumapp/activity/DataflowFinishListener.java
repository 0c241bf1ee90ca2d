/*
 * Click listener that finishes the owning DataflowActivity.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class DataflowFinishListener implements View.OnClickListener {
   final DataflowActivity activity;

   DataflowFinishListener(DataflowActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.finish();
   }
}

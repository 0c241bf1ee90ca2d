/*
 * Click listener that finishes the owning DataFlowSettingActivity.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class DataFlowFinishListener implements View.OnClickListener {
   final DataFlowSettingActivity activity;

   DataFlowFinishListener(DataFlowSettingActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.finish();
   }
}

/*
 * Click listener that opens the Wi-Fi image quality dialog through the activity's
 * showWifiQualityDialog.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class DataFlowOptionOneListener implements View.OnClickListener {
   final DataFlowSettingActivity activity;

   DataFlowOptionOneListener(DataFlowSettingActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.showWifiQualityDialog();
   }
}

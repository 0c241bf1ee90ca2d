/*
 * Click listener that opens the mobile-network image quality dialog through
 * showMobileQualityDialog.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class DataFlowOptionTwoListener implements View.OnClickListener {
   final DataFlowSettingActivity activity;

   DataFlowOptionTwoListener(DataFlowSettingActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      this.activity.showMobileQualityDialog();
   }
}

/*
 * Checked-change listener that stores the switch's new state directly as the
 * auto-update-over-Wi-Fi setting and has no other effect on the screen.
 */
package com.zenvaren.albumapp.activity;

import android.widget.CompoundButton;

import com.zenvaren.albumapp.config.prefs.UserSettings;

class DataFlowSwitchListener implements CompoundButton.OnCheckedChangeListener {
   final DataFlowSettingActivity activity;

   DataFlowSwitchListener(DataFlowSettingActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onCheckedChanged(CompoundButton button, boolean checked) {
      UserSettings.getInstance().setAutoUpdatePackageWifi(checked);
   }
}

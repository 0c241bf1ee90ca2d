/*
 * Choice listener for the Wi-Fi upload quality dialog. Each choice updates wifiQualityText when
 * that view exists and stores the level with setReleasePhotoWifi: 1 for HD and 2 for original.
 */
package com.zenvaren.albumapp.activity;

import com.zenvaren.albumapp.activity.albumcover.AlbumCoverDialog;
import com.zenvaren.albumapp.config.prefs.UserSettings;

class DataFlowImageQualityListener implements AlbumCoverDialog.OnChoiceListener {
   final DataFlowSettingActivity activity;

   DataFlowImageQualityListener(DataFlowSettingActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onHdChosen() {
      // The label is optional; the setting is saved even when the view is null.
      if(this.activity.wifiQualityText != null) {
         this.activity.wifiQualityText.setText("高清大图");
      }

      UserSettings.getInstance().setReleasePhotoWifi(1);
   }

   @Override
   public void onOriginalChosen() {
      if(this.activity.wifiQualityText != null) {
         this.activity.wifiQualityText.setText("原图");
      }

      UserSettings.getInstance().setReleasePhotoWifi(2);
   }
}

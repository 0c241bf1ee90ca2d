/*
 * Choice listener for the mobile-network upload quality dialog. Each choice updates
 * mobileQualityText when that view exists and stores the level with setReleasePhotoMobile: 1 for
 * HD and 2 for original.
 */
package com.zenvaren.albumapp.activity;

import com.zenvaren.albumapp.activity.albumcover.AlbumCoverDialog;
import com.zenvaren.albumapp.config.prefs.UserSettings;

class DataFlowSecondaryQualityListener implements AlbumCoverDialog.OnChoiceListener {
   final DataFlowSettingActivity activity;

   DataFlowSecondaryQualityListener(DataFlowSettingActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onHdChosen() {
      // The label is optional; the setting is saved even when the view is null.
      if(this.activity.mobileQualityText != null) {
         this.activity.mobileQualityText.setText("高清大图");
      }

      UserSettings.getInstance().setReleasePhotoMobile(1);
   }

   @Override
   public void onOriginalChosen() {
      if(this.activity.mobileQualityText != null) {
         this.activity.mobileQualityText.setText("原图");
      }

      UserSettings.getInstance().setReleasePhotoMobile(2);
   }
}

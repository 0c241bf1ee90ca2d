/*
 * Click listener that opens LocalImageSelectActivity in single-select mode, with no preselected
 * images and the select-photo title, and passes 20000 as the launch code to the capture activity.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.local.local_album.ui.LocalImageSelectActivity;

class CapturePickListener implements View.OnClickListener {
   final CaptureActivity activity;

   CapturePickListener(CaptureActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      LocalImageSelectActivity.SelectOptions options = new LocalImageSelectActivity.SelectOptions();
      options.singleSelect = true;
      options.selectedImageList = null;
      options.titleText = AlbumApplication.getStringById(R.string.camera_select_photo);
      LocalImageSelectActivity.launch(this.activity, 20000, options);
   }
}

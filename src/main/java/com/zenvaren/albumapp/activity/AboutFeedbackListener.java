/*
 * Click handler for the about screen: with a network connection it starts HelpAndSupportActivity
 * from the owning activity, otherwise it shows a short network error toast and opens nothing.
 */
package com.zenvaren.albumapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;

class AboutFeedbackListener implements View.OnClickListener {
   final AboutActivity activity;

   AboutFeedbackListener(AboutActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      // The connection is checked first, so this click does not open the help screen while
      // offline.
      if(AlbumApplication.getInstance().isNetworkAvailable()) {
         Intent intent = new Intent(this.activity, HelpAndSupportActivity.class);
         this.activity.startActivity(intent);
      } else {
         Toast.makeText(this.activity, AppUtil.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
      }
   }
}

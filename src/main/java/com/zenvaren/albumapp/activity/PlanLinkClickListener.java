/*
 * When the network is available, opens the plan page from the about screen with a VIEW intent for
 * another app to show. Otherwise it shows a short network-error toast.
 */
package com.zenvaren.albumapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;

class PlanLinkClickListener
  implements View.OnClickListener
{
  final AboutActivity activity;

  PlanLinkClickListener(AboutActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v)
  {
    if (AlbumApplication.getInstance().isNetworkAvailable())
    {
      Uri uri = Uri.parse("http://photo-circle.example/html/plan.html");
      // Any app that can view this URI may handle it; no chooser is forced.
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      this.activity.startActivity(intent);
    }
    else
    {
      Toast.makeText(this.activity, AppUtil.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }
  }
}

package com.zenvaren.albumapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;

/**
 * Opens the plan page in an external app from the about screen.
 */
class PlanLinkClickListener
  implements View.OnClickListener
{
  final AboutActivity activity;

  PlanLinkClickListener(AboutActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    boolean bool = AlbumApplication.getInstance().isNetworkAvailable();
    // When offline, a short toast is shown instead. startActivity throws if no app can handle the
    // VIEW intent.
    if (bool)
    {
      Uri localUri = Uri.parse("http://photo-circle.example/html/plan.html");
      Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
      this.activity.startActivity(localIntent);
    }
    else
    {
      AboutActivity localAboutActivity = this.activity;
      String str = AppUtil.getString2(R.string.network_error);
      Toast.makeText(localAboutActivity, str, Toast.LENGTH_SHORT).show();
    }
  }
}

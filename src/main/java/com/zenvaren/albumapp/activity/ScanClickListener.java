/*
 * Starts CaptureActivity for a result from the join-album screen when the network is available;
 * otherwise it shows a long network-error toast.
 */
package com.zenvaren.albumapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;

class ScanClickListener
  implements View.OnClickListener
{
  final JoinAlbumMethodsActivity activity;

  ScanClickListener(JoinAlbumMethodsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v)
  {
    // The statistics event is logged before the network check, so taps made while offline are
    // counted too.
    QHStatAgent.onEvent(this.activity.getBaseContext(), "ClickScanOnJoinAlbumPage");
    if (!AlbumApplication.getInstance().isNetworkAvailable())
    {
      AppUtil.showToast(this.activity, this.activity.getResources().getString(R.string.network_error), Toast.LENGTH_LONG);
    }
    else
    {
      Intent intent = new Intent(this.activity, CaptureActivity.class);
      // Request code 1 identifies this result when it comes back to the activity.
      this.activity.startActivityForResult(intent, 1);
    }
  }
}

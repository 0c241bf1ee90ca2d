/*
 * Runs on the UI thread after AddPhotosTask and reads publishFinished and isAddPhotosMode to
 * choose the feedback toast; on every path it then hides the loading dialog and finishes the
 * activity.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;

class AddResultRunnable
  implements Runnable
{
  final AddPhotosTask task;

  AddResultRunnable(AddPhotosTask task)
  {
    this.task = task;
  }

  @Override
  public void run()
  {
    if (!this.task.activity.publishFinished)
    {
      if (this.task.activity.isAddPhotosMode)
      {
        if (this.task.activity.isFromShare)
        {
          // A failed add that came from a share also sends the local_quit broadcast before the
          // toast.
          Intent quitIntent = new Intent();
          quitIntent.setAction("com.album.local_quit");
          LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(quitIntent);
        }
        Toast.makeText(this.task.activity, R.string.add_repeat_photo_tip, Toast.LENGTH_SHORT).show();
      }
      else
      {
        Toast.makeText(this.task.activity, R.string.album_create_faild_tip_title, Toast.LENGTH_SHORT).show();
      }
    }
    else if (this.task.activity.isAddPhotosMode)
    {
      // A successful create shows no toast here; only add mode names the target album.
      AppUtil.showToast(this.task.activity, "已加到" + this.task.activity.albumName, Toast.LENGTH_SHORT);
    }
    this.task.activity.loadingStateListener.onHideDialog();
    this.task.activity.finish();
  }
}

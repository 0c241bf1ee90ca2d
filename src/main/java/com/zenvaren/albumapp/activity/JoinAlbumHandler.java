/*
 * Turns the outcome codes of a join-by-invite-code request into feedback on the join-album screen.
 * Code 1 carries the joined album's info, code 3 carries an error text, and code 4 reports a
 * missing album; any other code is ignored. Each of the three handled codes resets the activity's
 * requestTime to 0 and dismisses the loading dialog if it is still showing.
 */
package com.zenvaren.albumapp.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.util.AppUtil;

class JoinAlbumHandler
  extends Handler
{
  final JoinAlbumMethodsActivity activity;

  JoinAlbumHandler(JoinAlbumMethodsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default: 
      return;
    case 1: 
      // On success, the album info is sent in a local broadcast under the join action as the
      // extra_album_info extra. Then the join screen and the invite dialog are closed.
      PhotoInfoCatalog.PhotoInfo albumInfo = (PhotoInfoCatalog.PhotoInfo)msg.obj;
      AppUtil.showToast(this.activity.getApplicationContext(), "成功加入相册", Toast.LENGTH_SHORT);
      LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
      Intent intent = new Intent("com.album.add.from.join.broad");
      intent.putExtra("extra_album_info", albumInfo);
      broadcastManager.sendBroadcast(intent);
      this.activity.finish();
      this.activity.inviteDialog.dismiss();
      this.activity.requestTime = 0L;
      if ((this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing())) {
        this.activity.progressDialog.dismiss();
      }
      break;
    case 4: 
      AppUtil.showToast(this.activity.getApplicationContext(), "该相册不存在", Toast.LENGTH_SHORT);
      this.activity.requestTime = 0L;
      if ((this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing())) {
        this.activity.progressDialog.dismiss();
      }
      break;
    case 3: 
      String errorText = (String)msg.obj;
      // A null or empty error text, for example when the API left the buffer empty, falls back to
      // a generic failure toast.
      if ((errorText == null) || (errorText.isEmpty())) {
        AppUtil.showToast(this.activity.getApplicationContext(), "获取相册信息失败", Toast.LENGTH_SHORT);
      } else {
        AppUtil.showToast(this.activity.getApplicationContext(), errorText, Toast.LENGTH_SHORT);
      }
      this.activity.requestTime = 0L;
      if ((this.activity.progressDialog != null) && (this.activity.progressDialog.isShowing())) {
        this.activity.progressDialog.dismiss();
      }
      break;
    }
  }
}

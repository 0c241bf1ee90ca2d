/*
 * Runs the invite-code join request and reports the result to the activity's handler. It sends
 * message 1 with the album info on success, or message 3 with the collected error text otherwise.
 */
package com.zenvaren.albumapp.activity;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.api.UserCenterHelper;

class JoinAlbumTask
  implements Runnable
{
  final JoinAlbumMethodsActivity activity;

  JoinAlbumTask(JoinAlbumMethodsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    AlbumApi api = UserCenterHelper.createRequest(AlbumApplication.getInstance());
    // When no request object can be created, no message is sent at all.
    if (api != null)
    {
      // The buffer is handed to useInviteCode, and whatever it holds afterwards becomes the error
      // text; it may stay empty.
      StringBuffer errorText = new StringBuffer();
      PhotoInfoCatalog.PhotoInfo albumInfo = api.useInviteCode(this.activity.inviteCode, errorText);
      if (albumInfo != null)
      {
        QHStatAgent.onEvent(this.activity, "UseCodeJoinAlbumSuccess");
        this.activity.handler.sendMessage(this.activity.handler.obtainMessage(1, albumInfo));
      }
      else
      {
        this.activity.handler.sendMessage(this.activity.handler.obtainMessage(3, errorText.toString()));
      }
    }
  }
}

/*
 * Passes the album id and a list of message types to AlbumRemoveHelper.markMessagesReadAsync,
 * together with a broadcast action name. Its two flags choose the types: 5 for praise, 3 for
 * comments.
 */
package com.zenvaren.albumapp.activity;

import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.notify.AlbumRemoveHelper;

import java.util.ArrayList;

class RefreshCommentsTask
  implements Runnable
{
  final PhotoCommentActivity activity;
  final boolean refreshPraise;
  final boolean refreshComments;

  RefreshCommentsTask(PhotoCommentActivity activity, boolean refreshPraise, boolean refreshComments)
  {
    this.activity = activity;
    this.refreshPraise = refreshPraise;
    this.refreshComments = refreshComments;
  }
  
  @Override
  public void run()
  {
    // The created request serves only as a check; when it is null, nothing is passed on.
    if (UserCenterHelper.createRequest(this.activity) != null)
    {
      // With both flags false, the list is empty but is still passed on.
      ArrayList<Integer> types = new ArrayList<>();
      if (this.refreshPraise) {
        types.add(Integer.valueOf(5));
      }
      if (this.refreshComments) {
        types.add(Integer.valueOf(3));
      }
      AlbumRemoveHelper.markMessagesReadAsync(this.activity.albumId, types, "broadcast_need_update_comment_msg2");
    }
  }
}

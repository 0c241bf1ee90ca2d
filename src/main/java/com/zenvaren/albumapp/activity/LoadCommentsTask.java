/*
 * Reloads praises or comments for the open photo after a new-message broadcast. It scans the
 * message list for the first item whose resource id matches the screen's photo id, ignoring case.
 * It then fetches the list that item's type calls for and posts it to the activity's data handler:
 * what 1 for praises, what 2 for comments, with arg1 set to 1 in both cases. Only that first match
 * is handled.
 */
package com.zenvaren.albumapp.activity;

import android.text.TextUtils;

import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.model.AlbumItem;
import com.zenvaren.albumapp.model.CommentItem;

import java.util.ArrayList;

class LoadCommentsTask
  implements Runnable
{
  final PhotoCommentReceiver receiver;
  final ArrayList<AlbumItem> msgList;
  
  LoadCommentsTask(PhotoCommentReceiver receiver, ArrayList<AlbumItem> msgList)
  {
    this.receiver = receiver;
    this.msgList = msgList;
  }
  
  @Override
  public void run()
  {
    // If no API client is available, the whole scan is skipped.
    AlbumApi api = UserCenterHelper.defaultRequest();
    if (api != null)
    {
      for (int index = 0; index < this.msgList.size(); index++)
      {
        String photoId = this.msgList.get(index).resourceId;
        if ((!TextUtils.isEmpty(photoId)) && (photoId.compareToIgnoreCase(this.receiver.activity.photoId) == 0))
        {
          // type 5: praise update
          if (this.msgList.get(index).type == 5)
          {
            ArrayList<String> praiseList = api.getPraiseList(this.receiver.activity.albumId, this.receiver.activity.photoId, this.receiver.activity.buffer, 10000);
            // An empty praise list is not posted, whereas an empty but non-null comment list is.
            if ((praiseList != null) && (praiseList.size() > 0)) {
              this.receiver.activity.dataHandler.sendMessage(this.receiver.activity.dataHandler.obtainMessage(1, 1, 0, praiseList));
            }
          }
          // type 3: comment update
          if (this.msgList.get(index).type == 3)
          {
            ArrayList<CommentItem> commentList = api.getCommentList(this.receiver.activity.photoId, new StringBuffer(), 10000);
            if (commentList != null)
            {
              this.receiver.activity.dataHandler.sendMessage(this.receiver.activity.dataHandler.obtainMessage(2, 1, 0, commentList));
              return;
            }
          }
          return;
        }
      }
    }
  }
}

/*
 * Keeps the photo comment screen in step with message broadcasts. New-message data starts
 * LoadCommentsTask on a new thread. A new-message notice for this photo triggers a comment
 * refresh. A photo-info update for this photo replaces the screen's photo and redraws the list.
 */
package com.zenvaren.albumapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.model.Photo;

import java.util.ArrayList;

class PhotoCommentReceiver
  extends BroadcastReceiver
{
  final PhotoCommentActivity activity;

  PhotoCommentReceiver(PhotoCommentActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    // All three action names are matched ignoring case.
    if (action.compareToIgnoreCase("broadcast_have_new_msg_update_data") == 0)
    {
      LogUtil.info("Parise2", "CommentUpdate");
      ArrayList messages = (ArrayList)intent.getSerializableExtra("msg_cover_list");
      if (messages != null)
      {
        new Thread(new LoadCommentsTask(this, messages)).start();
      }
    }
    else if (action.compareToIgnoreCase("broadcast_have_new_msg") == 0)
    {
      String photoId = intent.getStringExtra("msg_photo_id");
      if ((photoId != null) && (photoId.compareToIgnoreCase(this.activity.photoId) == 0)) {
        this.activity.refreshComments();
      }
    }
    else if (action.compareToIgnoreCase("msg_update_photo_info") == 0)
    {
      Photo photo = (Photo)intent.getSerializableExtra("extra_photo_info");
      // Unlike the other id checks, this uid comparison is case-sensitive, so ids that differ only
      // in case are ignored here.
      if ((photo != null) && (photo.uid.compareTo(this.activity.photoId) == 0))
      {
        this.activity.photo = photo;
        if (photo != null) {
          this.activity.adapter.notifyDataSetChanged();
        }
      }
    }
  }
}

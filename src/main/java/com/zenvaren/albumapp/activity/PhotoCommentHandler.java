/*
 * Applies UI updates for the photo comment screen. Once the activity is marked destroyed, every
 * message is dropped, so no views are touched after teardown.
 */
package com.zenvaren.albumapp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

class PhotoCommentHandler
  extends Handler
{
  final PhotoCommentActivity activity;

  PhotoCommentHandler(PhotoCommentActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    if (!this.activity.isMarkedDestroyed())
    {
      switch (msg.what)
      {
      case PhotoCommentActivity.HANDLE_VOLUME_CHANGED: 
        // arg1 carries the recording volume level; it is ignored while no voice dialog is open.
        int level = msg.arg1;
        if (this.activity.voiceNowDialog != null) {
          this.activity.voiceNowDialog.setLevel(level);
        }
        break;
      case PhotoCommentActivity.HANDLE_INIT_PIC_COMMENT_WIDGET: 
        SharedPreferences prefs = this.activity.getSharedPreferences("showguide", Context.MODE_PRIVATE);
        // The guide shows while the voicecomment flag in the showguide preferences is absent or
        // true; this handler never clears that flag.
        if (prefs.getBoolean("voicecomment", true)) {
          this.activity.showVoiceGuidePopup(this.activity.voiceOrKeyboardButton);
        }
        break;
      default: 
        break;
      }
    }
  }
}

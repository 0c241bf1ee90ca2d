/*
 * Closes the message-push settings screen when its bound view is clicked, returning to the
 * previous screen.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class MsgPushFinishListener
  implements View.OnClickListener
{
  final MsgPushSettingActivity activity;

  MsgPushFinishListener(MsgPushSettingActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v)
  {
    this.activity.finish();
  }
}

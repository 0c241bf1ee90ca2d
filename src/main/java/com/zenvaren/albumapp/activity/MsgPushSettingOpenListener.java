/*
 * On click, opens the message-push settings screen from the settings activity, leaving the
 * settings activity underneath on the back stack.
 */
package com.zenvaren.albumapp.activity;

import android.content.Intent;
import android.view.View;

class MsgPushSettingOpenListener
  implements View.OnClickListener
{
  final MyFragmentSettingActivity activity;

  MsgPushSettingOpenListener(MyFragmentSettingActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v)
  {
    Intent intent = new Intent(this.activity, MsgPushSettingActivity.class);
    this.activity.startActivity(intent);
  }
}

/*
 * Saves the album-update push preference to user settings as soon as its switch changes state, so
 * leaving the screen needs no separate save step.
 */
package com.zenvaren.albumapp.activity;

import android.widget.CompoundButton;

import com.zenvaren.albumapp.config.prefs.UserSettings;

class MsgPushOptionListener
  implements CompoundButton.OnCheckedChangeListener
{
  final MsgPushSettingActivity activity;

  MsgPushOptionListener(MsgPushSettingActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    UserSettings.getInstance().setMsgPushAlbumUpdate(isChecked);
  }
}

package com.zenvaren.albumapp.activity;

import android.view.View;
import android.widget.CompoundButton;

import com.zenvaren.albumapp.config.prefs.UserSettings;

class MsgPushVisibilityListener
  implements CompoundButton.OnCheckedChangeListener
{
  final MsgPushSettingActivity activity;

  MsgPushVisibilityListener(MsgPushSettingActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // The detail panel shows only while new-message push is on. The
    // setting is saved even when the panel is null.
    if (this.activity.newMsgDetailsPanel != null) {
      if (!isChecked) {
        this.activity.newMsgDetailsPanel.setVisibility(View.GONE);
      } else {
        this.activity.newMsgDetailsPanel.setVisibility(View.VISIBLE);
      }
    }
    UserSettings.getInstance().setMsgPushNewMsgs(isChecked);
  }
}

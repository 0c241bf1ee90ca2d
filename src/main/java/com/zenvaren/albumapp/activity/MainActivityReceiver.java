/*
 * Refreshes main-screen indicators on every broadcast it receives, whatever the action. It first
 * shows the smart-group notification when regrouping is needed, then always updates the assistant
 * dot.
 */
package com.zenvaren.albumapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvaren.albumapp.assistant.GroupingHelper;

class MainActivityReceiver
  extends BroadcastReceiver
{
  final MainActivity activity;

  MainActivityReceiver(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    intent.getAction();
    if (GroupingHelper.needsRegrouping()) {
      this.activity.showSmartGroupNotification();
    }
    this.activity.updateAssistantDot();
  }
}

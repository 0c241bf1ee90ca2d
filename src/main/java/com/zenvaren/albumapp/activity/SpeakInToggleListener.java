/*
 * Flips the speak-in flag on each click and stores the new value under isSpeakIn in the setting
 * table, so the activity field and the stored value stay equal.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

import com.zenvaren.albumapp.PropertyTable;

class SpeakInToggleListener
  implements View.OnClickListener
{
  final MyFragmentSettingActivity activity;

  SpeakInToggleListener(MyFragmentSettingActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v)
  {
    this.activity.speakInEnabled = !this.activity.speakInEnabled;
    PropertyTable.getTable("setting").putBoolean("isSpeakIn", this.activity.speakInEnabled);
  }
}

/*
 * Closes the settings activity when its bound view is clicked, returning to the screen that opened
 * it.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class MyFragmentFinishListener
  implements View.OnClickListener
{
  final MyFragmentSettingActivity activity;

  MyFragmentFinishListener(MyFragmentSettingActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v)
  {
    this.activity.finish();
  }
}

/*
 * On click, opens the data-flow settings screen on top of the settings activity, which stays on
 * the back stack underneath it.
 */
package com.zenvaren.albumapp.activity;

import android.content.Intent;
import android.view.View;

class DataFlowSettingOpenListener
  implements View.OnClickListener
{
  final MyFragmentSettingActivity activity;

  DataFlowSettingOpenListener(MyFragmentSettingActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v)
  {
    Intent intent = new Intent(this.activity, DataFlowSettingActivity.class);
    this.activity.startActivity(intent);
  }
}

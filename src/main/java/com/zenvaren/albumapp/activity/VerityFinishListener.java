/*
 * Closes MessagesVerityActivity when its bound view is clicked, returning to the previous screen.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class VerityFinishListener
  implements View.OnClickListener
{
  final MessagesVerityActivity activity;

  VerityFinishListener(MessagesVerityActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v)
  {
    this.activity.finish();
  }
}

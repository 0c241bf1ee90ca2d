/*
 * Handler bound to the bulk modify activity; its handleMessage ignores every message, because the
 * switch has only a default branch that returns.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler
{
  final ModifyAddressTimeInblukActivity activity;

  ActivityHandler(ModifyAddressTimeInblukActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    default:
      return;
    }
  }
}

/*
 * Client-side receiver of AssistantService replies; it passes the command, both int arguments and
 * the "info" text to the owning connection's listener.
 */
package com.zenvaren.albumapp.assistant;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvaren.albumapp.cache2.DataLog;

class ConnectionHandler extends Handler
{
  final AssistantConnection connection;

  ConnectionHandler(AssistantConnection owner)
  {
    connection = owner;
  }

  @Override
  public void handleMessage(Message msg)
  {
    DataLog.logDebug("AssistantConnection handleMessage");
    if (connection.listener != null)
    {
      Bundle data = msg.getData();
      if (data != null)
      {
        try
        {
          // Without the app's class loader the Bundle cannot rebuild MyParcelable. Any failure
          // here, including a missing "info" entry, drops the message without notice.
          data.setClassLoader(this.getClass().getClassLoader());
          AssistantConnection.MyParcelable parcelable = data.getParcelable("info");
          connection.listener.onResult(msg.what, msg.arg1, msg.arg2, parcelable.text);
        } catch (Exception e)
        {
        }
      }
    }
  }
}

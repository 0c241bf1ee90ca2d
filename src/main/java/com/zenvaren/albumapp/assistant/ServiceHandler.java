/*
 * Service-side handler for client messages that acts only on what 1, the hello. Its replyTo
 * becomes the target of every ReplyHelper reply, and the current progress is sent back at once.
 */
package com.zenvaren.albumapp.assistant;

import android.os.Handler;
import android.os.Message;

class ServiceHandler extends Handler
{
  final AssistantService service;

  ServiceHandler(AssistantService owner)
  {
    service = owner;
  }

  @Override
  public void handleMessage(Message msg)
  {
    int type = msg.what;
    if (type == 1)
    {
      service.clientMessenger = msg.replyTo;
      AssistantConnection.ReplyHelper.setMessenger(service.clientMessenger);
      service.replyProgress();
    }
  }
}

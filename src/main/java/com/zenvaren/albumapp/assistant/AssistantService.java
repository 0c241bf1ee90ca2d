/*
 * Background service that runs scan and grouping work and reports progress to bound clients. Work
 * arrives through startService intents built by newIntent, and onStartCommand passes their command
 * number to handleCommand. Command 1 hands the extras to an AssistantScanner. Clients bind to get
 * a Messenger over ServiceHandler, whose hello triggers replyProgress to send the current task
 * status through ReplyHelper.
 */
package com.zenvaren.albumapp.assistant;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.os.Process;

import com.zenvaren.albumapp.util.AppUtil;

public class AssistantService extends Service
{
  private Messenger binderMessenger;
  Messenger clientMessenger;

  /**
   * args is merged into the extras beside "assistant_cmd", so it must not use that key itself.
   */
  public static Intent newIntent(Context context, int command, Bundle args)
  {
    Intent intent = new Intent(context, AssistantService.class);
    intent.putExtra("assistant_cmd", command);
    intent.putExtras(args);
    return intent;
  }

  /**
   * A scan or grouping task wins: the first one found sets msg and ends the loop. Location and
   * face tasks only set trivialMsg, and a later one overwrites an earlier one. For example, tasks
   * [LocationTask, GroupingTask] send the grouping text, while [FaceDetectTask, LocationTask] send
   * the location text. The reply is cmd 2, with arg1 set to the task count.
   */
  final void replyProgress()
  {
    String msg = "";
    int pendingTasks = TaskManager.getInstance().getTaskCount();

    String trivialMsg = "";

    for (int n = 0; n < TaskManager.getInstance().getTaskCount(); n++)
    {
      AssistantTaskBase task = TaskManager.getInstance().getTask(n);
      if (task instanceof MediaScanTask)
      {
        msg = "正在扫描媒体文件...";
        break;
      }
      else if (task instanceof GroupingTask)
      {
        msg = "正在智能分组中...";
        break;
      }
      else if (task instanceof LocationTask)
      {
        trivialMsg = "正在查询地址...";
      }
      else if (task instanceof FaceDetectTask)
      {
        trivialMsg = "正在查找人脸...";
      }
    }

    AssistantConnection.ReplyHelper.reply(2, pendingTasks, 0,
        AppUtil.isEmpty(msg) ? trivialMsg : msg);
  }

  protected void handleCommand(int cmd, Bundle args)
  {
    if (cmd == 1)
    {
      AssistantScanner scanner = new AssistantScanner();
      scanner.readArguments(args);
    }
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    // Return the interface to allow clients to talk to the service
    if (binderMessenger != null)
      return binderMessenger.getBinder();

    // Created on the first bind and then reused, so every client talks to the same ServiceHandler.
    binderMessenger = new Messenger(new ServiceHandler(this));
    return binderMessenger.getBinder();
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    SmartGroupManager.getInstance().setAssistantState(1);
  }

  @Override
  public void onDestroy()
  {
    SmartGroupManager.getInstance().setAssistantState(2);
    super.onDestroy();
    // After recording state 2, the service ends its whole process.
    Process.killProcess(Process.myPid());
    System.exit(0);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    int cmd = intent.getIntExtra("assistant_cmd", 0);
    handleCommand(cmd, intent.getExtras());
    return START_NOT_STICKY;
  }
}

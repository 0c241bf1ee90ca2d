/*
 * Process-wide registry of running assistant tasks, created lazily with double-checked locking on
 * a volatile field. Tasks add themselves in start and are removed when their executor finishes.
 * Removing the last one sends a reply, sets the assistant state to 2 and kills the process. All
 * list access is synchronized on the manager.
 */
package com.zenvaren.albumapp.assistant;

import com.zenvaren.albumapp.cache2.DataLog;

import java.util.ArrayList;

public class TaskManager
{
   static volatile TaskManager instance;
   private ArrayList<AssistantTaskBase> tasks = new ArrayList<AssistantTaskBase>();

   public static TaskManager getInstance()
   {
      if (instance != null)
         return instance;
      synchronized (TaskManager.class)
      {
         if (instance == null)
            instance = new TaskManager();
      }
      return instance;
   }

   private void exitApp()
   {
      AssistantConnection.replyHelper.reply(3, 0, 0,
            "");
      SmartGroupManager.getInstance().setAssistantState(2);
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(0);
   }

   public synchronized AssistantTaskBase getTask(int index)
   {
      return index >= 0 && index < this.tasks.size() ? this.tasks.get(index) : null;
   }

   public synchronized void addTask(AssistantTaskBase task)
   {
      if (task != null)
      {
         this.tasks.add(task);
         DataLog.logDebug("TaskManager add task name=%s  count=%s", task.getName(), this.tasks.size());
      }
   }

   public synchronized int getTaskCount()
   {
      return this.tasks.size();
   }

   public synchronized void removeTask(AssistantTaskBase task)
   {
      if (task != null)
      {
         // The size check runs even when the task was not in the list, so a removal that leaves
         // the list empty always exits.
         this.tasks.remove(task);
         DataLog.logDebug("TaskManager remove task name=%s  count=%s", task.getName(), this.tasks.size());
         if (this.tasks.size() == 0)
         {
            exitApp();
         }
      }
   }
}

/*
 * Runs a task body on an AsyncTask background thread while tracking an idle (11) or working (12)
 * state and notifying an optional Callback. start registers the task with TaskManager, marks it
 * working and launches a TaskExecutor. The executor calls notifyStarted, then runLoop, which
 * repeats doWork while it returns true and the state is still working, then reportResult. Whatever
 * happens, the executor's finally block removes the task from TaskManager, so a task is registered
 * only from start until its run ends. State and listener are read and written under the task's
 * monitor, and the callbacks are invoked outside it.
 */
package com.zenvaren.albumapp.assistant;

import android.os.AsyncTask;
import android.util.Log;

public abstract class AssistantTaskBase implements GroupingListener
{
   // 11: idle, 12: working
   protected int state = 11;
   private Callback listener;
   private String name = "";
   private TaskExecutor executor;

   static class TaskExecutor extends AsyncTask<AssistantTaskBase, Integer, Integer>
   {
      protected Integer runTask(AssistantTaskBase... params)
      {
         AssistantTaskBase attached = params[0];
         try
         {
            attached.notifyStarted();
            int result = attached.runLoop();
            attached.reportResult(result);
         }
         catch (Exception e)
         {
            // An exception from a callback or from doWork is logged and reported to the listener
            // as error -2, rather than the loop's 0 or -1.
            Log.w("", "assustant taskbase exception: " + e.toString());
            if (attached != null)
            {
               attached.reportResult(-2);
            }
         }
         finally
         {
            // Runs on success and on failure alike; when this removes the last registered task,
            // TaskManager ends the process.
            TaskManager.getInstance().removeTask(attached);
         }
         return 0;
      }

      @Override
      protected Integer doInBackground(AssistantTaskBase... tasks)
      {
         return runTask(tasks);
      }
   }

   public AssistantTaskBase()
   {
      this("");
   }

   public AssistantTaskBase(String name)
   {
      this.name = name;
   }

   public String getName()
   {
      return this.name;
   }

   abstract protected boolean doWork(AssistantTaskBase task);

   private void reportResult(int error)
   {
      synchronized (this)
      {
         this.state = 11;
      }
      Callback callback = null;
      synchronized (this)
      {
         callback = this.listener;
      }
      if (callback != null)
      {
         callback.onFinished(this, error);
      }
   }

   private void notifyStarted()
   {
      Callback callback = null;
      synchronized (this)
      {
         this.state = 12;
         callback = this.listener;
      }
      if (callback != null)
      {
         callback.onStart(this);
      }
   }

   public synchronized boolean isIdle()
   {
      return this.state == 11;
   }

   private int runLoop()
   {
      do
      {
         Callback cb = null;
         synchronized (this)
         {
            if (this.state != 12)
            {
               // Returns -1 when the state has left working (12) before the next pass.
               return -1;
            }
            cb = this.listener;
         }
         if (cb != null)
         {
            cb.onError(this, "");
         }
      }
      while (doWork(this));
      return 0;
   }

   public synchronized boolean start(Callback callback)
   {
      boolean success = false;
      // Only an idle task can start; a second start while it is running returns false and launches
      // no new executor.
      if (isIdle())
      {
         TaskManager.getInstance().addTask(this);
         this.state = 12;
         this.listener = callback;
         this.executor = new TaskExecutor();
         this.executor.execute(this);
         success = true;
      }
      return success;
   }

}

/*
 * Shared last-in, first-out queue of keyed Runnables, drained by a single worker thread. add puts
 * each new task at the front, trims the back once the size passes 100, and starts a
 * TaskQueueRunner thread if none is running. The runner takes tasks from the front, so the newest
 * requests run first and the oldest are dropped under load. The running flag, shared with the
 * runner and changed only under this object's lock, keeps a second worker from starting.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import java.util.Iterator;
import java.util.LinkedList;

public class TaskQueue
{

    private static TaskQueue instance = null;
    private TaskQueue.TaskList tasks = new TaskQueue.TaskList();
    /**
     * True from startWorker until the runner finds the queue empty.
     */
    boolean running = false;
    private Runnable runner = new TaskQueueRunner(this);

    private TaskQueue()
    {
    }

    public static TaskQueue getInstance()
    {
        if (instance == null)
        {
            instance = new TaskQueue();
        }
        return instance;
    }

    /**
     * Always returns true; a new thread starts only when running is false.
     */
    private boolean startWorker()
    {
        synchronized (this)
        {
            if (this.running == false)
            {
                this.running = true;
                new Thread(this.runner).start();
            }
            return true;
        }
    }

    /**
     * Linear search from the front, so with duplicate keys the newest matching task is returned; a
     * null key returns null.
     */
    public synchronized TaskQueue.Task findTask(String key)
    {
        if (key != null)
        {
            Iterator iterator = tasks.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    return null;
                }

                TaskQueue.Task task = (TaskQueue.Task) iterator.next();
                if (task != null && task.key != null && task.key.equals(key))
                {
                    return task;
                }
            }
            while (true);
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns the front task, which is the newest, or null when the queue is empty; passing false
     * for isRemove only peeks.
     */
    public synchronized TaskQueue.Task poll(boolean isRemove)
    {
        TaskQueue.Task task;
        if (tasks.isEmpty())
            task = null;
        else
        {
            task = tasks.get(0);
            if (isRemove)
            {
                tasks.remove(0);
            }
        }
        return task;
    }

    public void pushFirst(TaskQueue.Task task)
    {
        synchronized (this)
        {
            tasks.add(0, task);
        }
    }

    public void enqueue(String key, Runnable loadTask)
    {
        add(new Task(key, loadTask));
    }

    /**
     * Drops the back task, the one added longest ago; on an empty queue this does nothing.
     */
    public synchronized void removeOldest()
    {
        if (!tasks.isEmpty())
        {
            tasks.removeLast();
        }
    }

    public synchronized void add(TaskQueue.Task task)
    {
        if (task != null)
        {
            // the lookup result is not used; the task is always queued
            findTask(task.key);
            pushFirst(task);
            // Example: with 100 tasks queued, a 101st add makes the size 101, so the oldest is
            // removed and 100 remain.
            if (tasks.size() > 100) {
                removeOldest();
            }
            // This runs on every add but does nothing while a worker is running, and that worker
            // still reaches the new task because it polls until the queue is empty.
            startWorker();
        }
    }

    private static class TaskList extends LinkedList<TaskQueue.Task> {
    }

    public static class Task {
        /**
         * Compared only by findTask; keys need not be unique.
         */
        String key;
        Runnable action;

        public Task(String key, Runnable action) {
            this.key = key;
            this.action = action;
        }
    }


}

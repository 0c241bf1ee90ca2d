/*
 * A keyed job queue like RequestQueue, but first-in, first-out: push appends to the tail and
 * TaskWorker takes from the head. One worker thread runs at a time, tracked by the running flag
 * under this queue's monitor.
 */
package com.d.a.imageloader2;

import java.util.Iterator;
import java.util.LinkedList;

public class TaskQueue {

    public static class Task {
        String key;
        Job job;

        public Task(String key, Job job) {
            this.key = key;
            this.job = job;
        }
    }

    private static TaskQueue instance = null;
    private TaskList tasks = new TaskList();
    boolean running = false;
    private Runnable worker = new TaskWorker(this);

    private static class TaskList extends LinkedList<Task> {
    }

    private TaskQueue() {
    }

    public static TaskQueue getInstance() {
        if (instance == null) {
            instance = new TaskQueue();
        }
        return instance;
    }

    /**
     * Returns the oldest task with an equal key, or null for a null key or no match.
     */
    public synchronized Task findTask(String key) {
        Task result = null;
        if (key != null) {
            Iterator<Task> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                Task next = iterator.next();
                if (next != null && next.key != null && next.key.equals(key)) {
                    result = next;
                    break;
                }
            }
        }
        return result;
    }

    public synchronized Task poll(boolean take) {
        Task result = null;
        if (tasks.isEmpty()) {
            result = null;
        } else {
            result = tasks.get(0);

            if (take) {
                tasks.remove(0);
            }
        }

        return result;
    }

    public void push(Task task) {
        synchronized (this) {
            // Appending at the tail gives FIFO order.
            tasks.add(task);
        }
    }

    public void submit(String key, Job job) {
        enqueue(new Task(key, job));
    }

    public synchronized void enqueue(Task task) {
        if (task != null) {
            Task old = findTask(task.key);
            if (old != null) {
            }

            push(task);
            startWorker();
        }
    }

    private boolean startWorker() {
        boolean result;

        synchronized (this) {
            start: {
                // Re-enters the monitor already held, so this check and the set of running below
                // form one atomic step.
                synchronized (this) {
                    if (running) {
                        result = true;
                        break start;
                    }
                }

                // running is set before the thread starts, so concurrent enqueues don't start a
                // second worker. The worker clears it under the same monitor once the queue is
                // empty.
                running = true;
                new Thread(worker).start();
                result = true;
            }
        }

        return result;
    }
}

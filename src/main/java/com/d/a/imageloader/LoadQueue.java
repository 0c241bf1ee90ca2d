/*
 * Single-worker task queue. Tasks are inserted at the head and the worker also takes from the
 * head, so the newest request runs first. The running flag, guarded by the queue's own monitor,
 * lets a new QueueWorker thread start only while no worker is marked running; the worker clears it
 * when it finds the queue empty.
 */
package com.d.a.imageloader;

import java.util.LinkedList;

public class LoadQueue {

    private static LoadQueue instance = null;
    private TaskList pending = new TaskList();
    boolean running = false;
    private Runnable worker = new QueueWorker(this);

    private LoadQueue() {

    }

    public static LoadQueue getInstance() {
        if (instance == null) {
            instance = new LoadQueue();
        }

        return instance;
    }

    /**
     * Holds the same monitor as the synchronized methods, so checking and setting running can't
     * interleave with the worker clearing it; the return value is always true.
     */
    private boolean startWorker() {

        synchronized (LoadQueue.this) {

            if (running == false) {
                running = true;
                new Thread(worker).start();
            }

        }

        return true;
    }

    /**
     * Linear scan for the first task whose key equals uri, under the queue lock.
     */
    public synchronized Task findByUri(String uri) {

        Task result = null;

        if (uri == null) {
            return result;
        }

        for (Task iter : pending) {

            if (iter != null && iter.uri != null && iter.uri.equals(uri)) {
                result = iter;
                break;
            }
        }

        return result;
    }

    /**
     * With remove false the head is only peeked, not removed.
     */
    public synchronized Task poll(boolean remove) {
        Task result = null;

        if (pending.isEmpty()) {
            result = null;
        } else {
            result = pending.get(0);
            if (remove) {
                pending.remove(0);
            }
        }

        return result;
    }

    /**
     * Inserting at index 0 makes the queue last in, first out.
     */
    public void addFirst(Task task) {
        synchronized (LoadQueue.this) {
            pending.add(0, task);
        }
    }

    public void enqueue(String key, LoadTask loadTask) {
        Task task = new Task(key, loadTask);
        submit(task);
    }

    /**
     * Synchronized so queuing and starting the worker form one step relative to the worker's empty
     * check.
     */
    public synchronized void submit(Task task) {
        if (task != null) {
            // the lookup result is not used; every task is queued
            findByUri(task.uri);
            addFirst(task);
            startWorker();
        }
    }

    private static class TaskList extends LinkedList<Task> {
    }

    public static class Task {
        String uri;
        LoadTask action;

        public Task(String uri, LoadTask action) {

            this.uri = uri;
            this.action = action;
        }
    }

}

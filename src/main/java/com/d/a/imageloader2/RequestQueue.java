/*
 * A keyed job queue served by one background thread at a time. submit pushes a request to the head
 * of the list and starts a RequestWorker if none is running. The worker also takes from the head,
 * so the newest request runs first. The running flag, guarded by this queue's monitor, is shared
 * with the worker and decides whether a new thread is needed.
 */
package com.d.a.imageloader2;

import java.util.Iterator;
import java.util.LinkedList;

public class RequestQueue {

    public static class Request {
        String key;
        Job job;

        public Request(String key, Job job) {
            this.key = key;
            this.job = job;
        }
    }

    private static RequestQueue instance = null;
    private RequestList queue = new RequestList();
    boolean running = false;
    private Runnable worker = new RequestWorker(this);

    private static class RequestList extends LinkedList<Request> {
    }

    private RequestQueue() {
    }

    private synchronized Request findRequest(String key) {
        Request result = null;
        if (key != null) {
            Iterator<Request> iterator = queue.iterator();
            while (iterator.hasNext()) {
                Request next = iterator.next();
                if (next != null && next.key != null && next.key.equals(key)) {
                    result = next;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * When take is false, it returns the head without removing it. Returns null on an empty queue.
     */
    synchronized Request poll(boolean take) {
        Request result = null;
        if (queue.isEmpty()) {
            result = null;
        } else {
            result = queue.get(0);

            if (take) {
                queue.remove(0);
            }
        }

        return result;
    }

    public static RequestQueue getInstance() {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    /**
     * Adding at index 0 makes the queue last-in, first-out.
     */
    private void push(Request request) {
        synchronized (this) {
            queue.add(0, request);
        }
    }

    private synchronized void enqueue(Request request) {
        if (request != null) {
            Request old = findRequest(request.key);
            if (old != null) {
            }

            push(request);
            startWorker();
        }
    }

    /**
     * A new thread is started, with running set first, only when no worker is marked running. The
     * result is true either way.
     */
    private boolean startWorker() {
        boolean result;

        synchronized (this) {
            // The inner synchronized block re-enters the monitor that is already held, so it adds
            // no extra locking.
            start: {
                synchronized (this) {
                    if (running) {
                        result = true;
                        break start;
                    }
                }

                // Setting running before the thread starts stops a second enqueue from starting
                // another worker in between. enqueue and the worker's empty check both hold this
                // monitor. So a request pushed after the worker gave up finds running false and
                // gets a new thread.
                running = true;
                new Thread(worker).start();
                result = true;
            }
        }

        return result;
    }

    public void submit(String key, Job job) {
        enqueue(new Request(key, job));
    }
}

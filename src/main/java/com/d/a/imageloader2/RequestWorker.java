/*
 * Drains its RequestQueue one request at a time on its own thread. It takes each request under the
 * queue's monitor and runs the job outside it, so submits aren't blocked. running is cleared when
 * the queue is empty or a job throws. The RuntimeException then ends this thread, and the
 * remaining requests wait for the next submit.
 */
package com.d.a.imageloader2;

class RequestWorker implements Runnable {
    final RequestQueue queueOwner;

    RequestWorker(RequestQueue queue) {
        this.queueOwner = queue;
    }

    @Override
    public void run() {
        synchronized (queueOwner) {
            queueOwner.running = true;
        }

        while (true) {
            RequestQueue.Request request;
            synchronized (queueOwner) {
                request = queueOwner.poll(true);

                if (request == null) {
                    queueOwner.running = false;
                    break;
                }
            }

            try {
                request.job.execute();
            } catch (RuntimeException e) {
                synchronized (queueOwner) {
                    queueOwner.running = false;
                }
                throw e;
            }
        }
    }
}

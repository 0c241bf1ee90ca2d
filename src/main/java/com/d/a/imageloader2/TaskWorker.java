/*
 * Runs TaskQueue jobs in order on a background thread, polling under the queue's monitor and
 * executing outside it. running is cleared when the queue runs dry or a job throws a
 * RuntimeException. The exception is rethrown and ends the thread, and the remaining tasks wait
 * for the next enqueue to restart a worker.
 */
package com.d.a.imageloader2;

class TaskWorker implements Runnable {
    final TaskQueue queueOwner;

    TaskWorker(TaskQueue queue) {
        this.queueOwner = queue;
    }

    @Override
    public void run() {
        synchronized (queueOwner) {
            queueOwner.running = true;
        }

        while (true) {
            TaskQueue.Task task;
            synchronized (queueOwner) {
                task = queueOwner.poll(true);

                if (task == null) {
                    queueOwner.running = false;
                    break;
                }
            }

            try {
                task.job.execute();
            } catch (RuntimeException e) {
                synchronized (queueOwner) {
                    queueOwner.running = false;
                }
                throw e;
            }
        }
    }
}

package com.d.a.imageloader2;

/**
 * Executes tasks until poll finds the queue empty, then clears the running flag and ends its
 * thread.
 */
class TaskWorker implements Runnable {
    final TaskQueue queueOwner;

    TaskWorker(TaskQueue queue) {
        this.queueOwner = queue;
    }

    @Override
    public void run() {
        synchronized (this) {
            queueOwner.running = true;
        }

        while (true) {
            TaskQueue.Task task = queueOwner.poll(true);

            if (task == null) {
                synchronized (this) {
                    queueOwner.running = false;
                }

                break;
            } else {
                task.job.execute();
            }
        }
    }
}

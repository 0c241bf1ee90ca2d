/*
 * Worker loop for TaskQueue: it polls the front task under the queue's lock and runs it outside
 * the lock, until the queue is empty.
 */
package com.zenvaren.albumapp.local.local_album.ui;

class TaskQueueRunner
        implements Runnable {
    final TaskQueue owner;

    TaskQueueRunner(TaskQueue taskQueue) {
        this.owner = taskQueue;
    }

    @Override
    public void run() {
        synchronized (this.owner) {
            this.owner.running = true;
        }
        do {
            TaskQueue.Task task;
            synchronized (this.owner) {
                task = this.owner.poll(true);
                // running is cleared in the same locked block as the empty poll, so an add that
                // arrives afterwards sees false and starts a new worker.
                if (task == null) {
                    this.owner.running = false;
                    return;
                }
            }
            // Runs without the lock held, so other threads can add tasks meanwhile.
            task.action.run();
        } while (true);
    }
}

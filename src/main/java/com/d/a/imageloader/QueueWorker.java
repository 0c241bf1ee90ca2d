/*
 * Background loop that drains LoadQueue, taking one task at a time under the queue lock and
 * running it outside the lock so submitters aren't blocked. It exits when the queue is empty,
 * clearing running; a RuntimeException from a task also clears it before propagating and ending
 * the thread.
 */
package com.d.a.imageloader;

class QueueWorker implements Runnable {

	final LoadQueue queue;
	QueueWorker(LoadQueue queue)
	{
		this.queue = queue;
	}

	@Override
	public void run() {
		synchronized(queue) {
			queue.running = true;
		}

		while (true) {
			LoadQueue.Task task;
			synchronized (queue) {
				task = queue.poll(true);
				if (task == null) {
					queue.running = false;
					break;
				}
			}
			
			try {
				task.action.execute();
			} catch (RuntimeException e) {
				synchronized (queue) {
					queue.running = false;
				}
				throw e;
			}
		}		
	}
}

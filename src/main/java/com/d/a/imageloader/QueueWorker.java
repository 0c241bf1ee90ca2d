package com.d.a.imageloader;

class QueueWorker implements Runnable {

	final LoadQueue queue;
	QueueWorker(LoadQueue queue)
	{
		this.queue = queue;
	}

	@Override
	public void run() {
		synchronized(this) {
			queue.running = true;
		}

		// Runs tasks until the queue is empty, then clears running so the next submit starts a new
		// thread.
		while (true) {
			LoadQueue.Task task = queue.poll(true);
			if (task == null) {
				synchronized (this) {
					queue.running = false;
				}
				break;
			}
			
			task.action.execute();
		}		
	}
}

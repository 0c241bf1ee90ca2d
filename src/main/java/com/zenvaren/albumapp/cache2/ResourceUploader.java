/*
 * Queues view requests that have a result and hands them to a subclass's acceptsUpload in short
 * timed passes. addResource checks the result, a one-second recent-id filter and the enabled flag,
 * then moves staged entries and the new entry into pending, keeping only indexes near the current
 * window. processQueue, called by a subclass's poller, drains pending under the lock on this and
 * reports whether entries remain. Window bounds are set through setWindowRange and take effect for
 * filtering only after getWindow copies them.
 */
package com.zenvaren.albumapp.cache2;

import android.os.SystemClock;

import java.util.ArrayDeque;

public abstract class ResourceUploader {
	protected boolean enabled = true;

	/**
	 * Entries waiting for acceptsUpload; each read and write of this deque in the class holds the
	 * lock on this.
	 */
	private final ArrayDeque<PendingUpload> pending = new ArrayDeque<PendingUpload>(
			10);
	private final ArrayDeque<PendingUpload> staged = new ArrayDeque<PendingUpload>(
			5);
	RecentIndexSet recentIndices = new RecentIndexSet();

	private long lastAddTime = 0L;

	private boolean busy = false;

	/**
	 * setWindowRange writes rawWindow under its own lock; window is the copy that isInWindow
	 * reads, and getWindow is the only method that refreshes it.
	 */
	protected Range rawWindow = new Range();
	protected Range window = new Range();

	protected static class PendingUpload {
		ViewState request;
		int index;
		int type;
	}

	static class RecentIndexSet {
		private final Integer[] items = new Integer[10];
		private int count = 0;
		private int capacity = 10;

		int getCapacity() {
			return capacity;
		}

		boolean contains(Integer value) {
			boolean found = false;
			for (int i = 0; i < items.length; i++) {
				if (items[i] != null && items[i] == value) {
					found = true;
					break;
				}
			}
			return found;
		}

		void clear() {
			for (int i = 0; i < items.length; i++) {
				items[i] = null;
			}
		}
	}

	/**
	 * Moves staged entries into pending. Each entry is checked again against hasResult and the
	 * window.
	 */
	private void flushStaged() {
		synchronized (staged) {
			if (staged.size() == 0) {
				return;
			}
			// The staged lock is held while each enqueueEntry takes the lock on this, so the lock
			// order is staged, then this.
			for (PendingUpload pu : staged) {
				enqueueEntry(pu, pending);
			}
			staged.clear();
		}
	}

	private void enqueue(int type, int index, ViewState request,
			ArrayDeque<PendingUpload> queue) {
		if (!request.hasResult()) {
			DataLog.logDebug("Uploader.addResource notready index=%s type=%s",
					type, index);
			return;
		}
		// The first parameter is checked against the window and stored as the entry's index; the
		// second is stored as its type, and the log lines print them in that order.
		if (!isInWindow(type)) {
			DataLog.logDebug("Uploader.addResource invalid index=%s type=%s",
					type, index);
			return;
		}
		DataLog.logDebug("Uploader.addResource index=%s type=%s", type, index);
		PendingUpload tmp = new PendingUpload();
		tmp.index = type;
		tmp.type = index;
		tmp.request = request;
		synchronized (this) {
			queue.addLast(tmp);
		}
	}

	private void enqueueEntry(PendingUpload entry,
			ArrayDeque<PendingUpload> queue) {
		if (!entry.request.hasResult()) {
			DataLog.logDebug("Uploader.addResource notready index=%s type=%s",
					entry.index, entry.type);
			return;
		}
		if (!isInWindow(entry.index)) {
			DataLog.logDebug("Uploader.addResource invalid index=%s type=%s",
					entry.index, entry.type);
			return;
		}
		synchronized (this) {
			queue.addLast(entry);
		}
	}

	private boolean isInWindow(int index) {
		// Allows half the window count on each side: start 20 and count 10 give half 5, so indexes
		// 15 through 34 pass.
		int half = window.count / 2;
		return (index >= window.start - half)
				&& (index < (window.start + window.count) + half);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	protected abstract boolean acceptsUpload(int index, int type,
			ViewState request);

	public void setWindowRange(int start, int count) {
		synchronized (rawWindow) {
			rawWindow.start = start;
			rawWindow.count = count;
		}
	}

	public boolean addResource(int type, int loadIndex, ViewState request) {
		// A request without a result is refused before the recent-id and enabled checks; enqueue
		// checks it again.
		if (!request.hasResult()) {
			return false;
		}
		// Within one second of the last accepted entry, a request whose task id is in the
		// recent set is refused. After that second the set is cleared.
		if (recentIndices.getCapacity() > 0) {
			long currentTime = System.currentTimeMillis();
			if (Math.abs(currentTime - lastAddTime) < 1000) {
				if (recentIndices.contains(request.getTaskId())) {
					DataLog.logDebug("Uploader.addResource in mRecentlySEQ " +
							"list index=%s type=%s", type, loadIndex);
					return false;
				}
			} else {
				recentIndices.clear();
			}
		}
		if (!isEnabled()) {
			return false;
		}
		// Staged entries go into pending ahead of the new one, in their staged order.
		flushStaged();
		enqueue(type, loadIndex, request, pending);
		// Returns true once enabled and hasResult pass, even if enqueue dropped the entry.
		if (!busy) {
			busy = true;
		}
		return busy;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Range getWindow() {
		synchronized (rawWindow) {
			window.start = rawWindow.start;
			window.count = rawWindow.count;
		}
		return window;
	}

	public synchronized void clearQueue() {
		pending.clear();
	}

	protected boolean processQueue() {
		ArrayDeque<PendingUpload> queue = pending;
		synchronized (this) {
			// A pass runs for at most about 3 ms of uptime; entries left over wait for the next
			// poll.
			long now = SystemClock.uptimeMillis();
			long deadline = now + 3L;
			while (now < deadline && !queue.isEmpty()) {
				PendingUpload entry = queue.peekFirst();
				ViewState request = entry.request;
				// Empty requests are dropped without calling acceptsUpload or reading the clock,
				// so a run of them is cleared even after the deadline has passed.
				if (request.isEmpty()) {
					queue.removeFirst();
				} else {
					// A refused entry stays at the head and is offered again on each loop turn
					// until it is accepted or the 3 ms budget runs out, and entries behind it
					// wait.
					if (acceptsUpload(entry.index, entry.type, request)) {
						// This time feeds the one-second recent-id check in addResource.
						lastAddTime = System
								.currentTimeMillis();
						queue.removeFirst();
					}
					now = SystemClock.uptimeMillis();
				}
			}
			// The result tells PollingHandler whether to schedule another pass.
			busy = !pending.isEmpty();
			return busy;
		}
	}
}

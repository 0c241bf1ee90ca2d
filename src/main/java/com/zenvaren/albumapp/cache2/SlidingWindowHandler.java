/*
 * Applies window updates on the handler's looper. Message 0 lets a ContentLoader apply its result,
 * message 1 carries a new total count in arg1, and message 2 reloads the slot given in arg1.
 */
package com.zenvaren.albumapp.cache2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SlidingWindowHandler extends Handler {
	final ResourceSlidingWindow window;

	SlidingWindowHandler(ResourceSlidingWindow window, Looper looper) {
		super(looper);
		this.window = window;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			((ResourceSlidingWindow.ContentLoader) msg.obj).updateEntry();
		} else if (msg.what == 1) {
			int count = msg.arg1;
			if (window.totalCount != count) {
				window.totalCount = count;
				if (window.windowListener != null) {
					window.windowListener.onContentChanged(window.totalCount);
				}
				// After the total changes, contentEnd and activeEnd are clamped to it: total 30
				// with contentEnd 40 sets contentEnd to 30. The listener is told before the
				// clamping.
				if (window.contentEnd > window.totalCount) {
					window.contentEnd = window.totalCount;
				}
				if (window.activeEnd > window.totalCount) {
					window.activeEnd = window.totalCount;
				}
			}
		} else if (!(msg.what != 2)) {
			int slot = msg.arg1;
			if ((slot >= window.contentStart) && (slot < window.contentEnd)
					&& window.active) {
				DataLog.logDebug("ResourceSlidingWindow.onContentChanged " +
						"index=%s", slot);
				// Only slots inside the content range of an active window are freed and prepared
				// again; the listener hears of the change only for active slots, with -1 as the
				// second argument.
				window.freeSlotContent(slot, false);
				window.prepareSlotContent(slot);
				window.refreshPending();
				if ((window.windowListener != null)
						&& window.isActive(slot)) {
					window.windowListener.onSlotChanged(slot, -1);
				}
			}
		}
	}
}

/*
 * Drives the uploader's polling loop: message 1 runs processQueue, and while that reports pending
 * work the handler posts message 1 again after 8 ms.
 */
package com.zenvaren.albumapp.cache2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PollingHandler extends Handler {
	final PollingUploader owner;

	PollingHandler(PollingUploader poller, Looper looper) {
		super(looper);
		owner = poller;
	}

	@Override
	public void handleMessage(Message message) {
		if (!(message.what != 1)
				&& owner.processQueue()) {

			owner.handler.sendEmptyMessageDelayed(1, 8L);
		}
	}
}

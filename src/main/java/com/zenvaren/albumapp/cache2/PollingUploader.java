/*
 * Adds polling to ResourceUploader through a handler bound to the application's main looper,
 * created with the object.
 */
package com.zenvaren.albumapp.cache2;

import android.os.Handler;

import com.zenvaren.albumapp.AlbumApplication;

public abstract class PollingUploader extends ResourceUploader {
	Handler handler = new PollingHandler(
			this, AlbumApplication.getInstance().getMainLooper());

	@Override
	public boolean addResource(int type, int loadIndex, ViewState request) {
		if (super.addResource(type, loadIndex, request)) {
			// Removing a queued message 1 first keeps only one immediate poll pending.
			handler.removeMessages(1);
			handler.sendEmptyMessage(1);
			return true;
		}
		return false;
	}
}

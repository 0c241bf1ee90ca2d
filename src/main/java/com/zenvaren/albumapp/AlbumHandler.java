package com.zenvaren.albumapp;

import android.os.Handler;
import android.os.Message;

/** A handler used to access the NotifyMsgManager on the main thread. */
class AlbumHandler extends Handler {
	final AlbumApplication application;

	AlbumHandler(AlbumApplication application) {
		this.application = application;
	}

	@Override   public void handleMessage(Message message) {
		switch (message.what) {
			case 1:
				application.notifyMsgManager.refresh();
				break;
			default:
				break;
		}
	}
}

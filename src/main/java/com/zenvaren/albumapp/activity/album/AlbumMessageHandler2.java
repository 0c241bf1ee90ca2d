package com.zenvaren.albumapp.activity.album;

import android.os.Handler;
import android.os.Message;

class AlbumMessageHandler2 extends Handler {

	final PictureListFragment fragment;

	AlbumMessageHandler2(PictureListFragment paramPictureListFragment) {
		this.fragment = paramPictureListFragment;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		// No message type is handled, so every message is ignored.
		switch (paramMessage.what) {
		default:
			return;
		}
	}
}

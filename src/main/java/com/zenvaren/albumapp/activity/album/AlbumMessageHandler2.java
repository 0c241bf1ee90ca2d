/*
 * Handler bound to a PictureListFragment; every message reaches the default case and is dropped,
 * whatever its what code.
 */
package com.zenvaren.albumapp.activity.album;

import android.os.Handler;
import android.os.Message;

class AlbumMessageHandler2 extends Handler {

	final PictureListFragment fragment;

	AlbumMessageHandler2(PictureListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			return;
		}
	}
}

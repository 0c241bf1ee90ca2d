/*
 * Touch listener that forwards every event to the adapter's activity and returns true, so the
 * touched view never handles the event itself.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.MotionEvent;
import android.view.View;

class AlbumTouchListener2 implements View.OnTouchListener {

	final PhotoListAdapter adapter;

	AlbumTouchListener2(PhotoListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		this.adapter.activity.onTouchEvent(event);
		return true;
	}
}

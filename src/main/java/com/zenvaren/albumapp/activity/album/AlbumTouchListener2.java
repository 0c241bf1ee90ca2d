package com.zenvaren.albumapp.activity.album;

import android.view.MotionEvent;
import android.view.View;

class AlbumTouchListener2 implements View.OnTouchListener {

	final PhotoListAdapter adapter;

	AlbumTouchListener2(PhotoListAdapter paramPhotoListAdapter) {
		this.adapter = paramPhotoListAdapter;
	}

	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		this.adapter.activity.onTouchEvent(paramMotionEvent);
		// Returning true consumes the event, so the view's own click and long-click handling never
		// runs.
		return true;
	}
}

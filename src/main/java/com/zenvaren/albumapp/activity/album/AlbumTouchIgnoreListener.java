package com.zenvaren.albumapp.activity.album;

import android.view.MotionEvent;
import android.view.View;

class AlbumTouchIgnoreListener implements View.OnTouchListener {

	final PictureListFragment fragment;

	AlbumTouchIgnoreListener(PictureListFragment paramPictureListFragment) {
		this.fragment = paramPictureListFragment;
	}

	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		if (paramMotionEvent.getAction() == 2)
			;
		// Always returns false, so every event, moves included, still reaches the view's own
		// handling.
		return false;
	}
}

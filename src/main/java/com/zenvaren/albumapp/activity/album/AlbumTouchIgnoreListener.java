/*
 * Touch listener that always returns false, so it never consumes a touch; the move-action check
 * has an empty body.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.MotionEvent;
import android.view.View;

class AlbumTouchIgnoreListener implements View.OnTouchListener {

	final PictureListFragment fragment;

	AlbumTouchIgnoreListener(PictureListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE)
			;
		return false;
	}
}

/*
 * Animator end callback holding a PhotoListAdapter; it only passes the end event to
 * AnimatorListenerAdapter, whose handler does nothing.
 */
package com.zenvaren.albumapp.activity.album;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AlbumAnimatorEndListener extends AnimatorListenerAdapter {

	final PhotoListAdapter adapter;

	AlbumAnimatorEndListener(PhotoListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
	}
}

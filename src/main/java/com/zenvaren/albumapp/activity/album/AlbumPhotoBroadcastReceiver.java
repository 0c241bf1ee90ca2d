/*
 * Broadcast receiver that keeps the picture list in step with photo events. An added-photo action
 * makes the controller remove the photo keyed by its albumKey. A load-finished action may reload
 * the adapter and always stops both refresh indicators.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvaren.albumapp.model.Photo;

class AlbumPhotoBroadcastReceiver extends BroadcastReceiver {

	final PictureListFragment fragment;

	AlbumPhotoBroadcastReceiver(PictureListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Nothing happens until the fragment has an action, a photo list and an adapter.
		if ((action == null) || (this.fragment.photoList == null)
				|| (this.fragment.photoAdapter == null))
			return;
		if (action.compareToIgnoreCase("com.add.photo") == 0) {
			Photo photo = (Photo) intent
					.getSerializableExtra("extra_photo_info");
			// Without a photo extra, the add action does nothing.
			if (photo != null) {
				this.fragment.albumController.removePhotoByUuid(photo.albumKey);
				return;
			}
		} else if (action.compareToIgnoreCase("com.album.loadOK") == 0) {
			// The list is reloaded only when is_update is true. The swipe spinner and the list
			// refresh state end either way.
			if (intent.getBooleanExtra("is_update", false))
				this.fragment.photoAdapter.loadPhotoList();
			this.fragment.swipeRefreshLayout.setRefreshing(false);
			this.fragment.listView.finishRefresh();
			return;
		}
	}
}

package com.zenvaren.albumapp.activity.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvaren.albumapp.model.Photo;

class AlbumPhotoBroadcastReceiver extends BroadcastReceiver {

	final PictureListFragment fragment;

	AlbumPhotoBroadcastReceiver(PictureListFragment paramPictureListFragment) {
		this.fragment = paramPictureListFragment;
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		String str = paramIntent.getAction();
		// Nothing runs until both the fragment's photo list and its adapter exist.
		if ((str == null) || (this.fragment.photoList == null)
				|| (this.fragment.photoAdapter == null))
			return;
		if (str.compareToIgnoreCase("com.add.photo") == 0) {
			Photo localPhoto = (Photo) paramIntent
					.getSerializableExtra("extra_photo_info");
			// Only the album key is passed on. A missing photo extra is ignored.
			if (localPhoto != null) {
				this.fragment.albumController.removePhotoByUuid(localPhoto.albumKey);
				return;
			}
		} else if (str.compareToIgnoreCase("com.album.loadOK") == 0) {
			// Data is refreshed only when is_update is set, but both refresh indicators always
			// stop.
			if (paramIntent.getBooleanExtra("is_update", false))
				this.fragment.photoAdapter.loadPhotoList();
			this.fragment.swipeRefreshLayout.setRefreshing(false);
			this.fragment.listView.finishRefresh();
			return;
		}
	}
}

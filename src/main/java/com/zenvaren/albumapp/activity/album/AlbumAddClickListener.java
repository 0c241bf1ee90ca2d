package com.zenvaren.albumapp.activity.album;

import android.view.LayoutInflater;
import android.view.View;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.AppUtil;

class AlbumAddClickListener implements View.OnClickListener {

	final PhotoListAdapter adapter;

	AlbumAddClickListener(PhotoListAdapter paramPhotoListAdapter) {
		this.adapter = paramPhotoListAdapter;
	}

	@Override
	public void onClick(View paramView) {
		// Offline clicks only show a toast, and no dialog opens.
		if (!AlbumApplication.getInstance().isNetworkAvailable()) {
			AppUtil.showToast(this.adapter.activity, this.adapter.activity
					.getResources().getString(R.string.network_error), 0);
			return;
		}
		PhotoListAdapter.ViewHolder localViewHolder = (PhotoListAdapter.ViewHolder) paramView
				.getTag();
		// A view without a ViewHolder tag does nothing.
		if (localViewHolder != null) {
			Photo localPhoto = localViewHolder.photo;
			LayoutInflater localLayoutInflater = (LayoutInflater) AlbumApplication
					.getInstance().getSystemService("layout_inflater");
			// The row is recorded before the dialog opens, so the adapter knows which row the
			// dialog came from.
			this.adapter.uploadingHolder = localViewHolder;
			new PublishDialog(this.adapter.activity, localPhoto,
					this.adapter.uploadCallback).showPublishDialog();
		}
	}
}

/*
 * Click handler for the publish action on a photo row. It stops with a toast when the network is
 * down; otherwise it remembers the tapped row and opens a PublishDialog for its photo.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.AppUtil;

class AlbumAddClickListener implements View.OnClickListener {

	final PhotoListAdapter adapter;

	AlbumAddClickListener(PhotoListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The network check comes first, so no dialog opens and no holder is recorded while
		// offline.
		if (!AlbumApplication.getInstance().isNetworkAvailable()) {
			AppUtil.showToast(this.adapter.activity, this.adapter.activity
					.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
			return;
		}
		PhotoListAdapter.ViewHolder holder = (PhotoListAdapter.ViewHolder) v
				.getTag();
		// A view without a ViewHolder tag is ignored.
		if (holder != null) {
			Photo photo = holder.photo;
			LayoutInflater inflater = (LayoutInflater) AlbumApplication
					.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Stores the row on the adapter before the dialog opens, alongside the adapter's
			// uploadCallback given to the dialog.
			this.adapter.uploadingHolder = holder;
			new PublishDialog(this.adapter.activity, photo,
					this.adapter.uploadCallback).showPublishDialog();
		}
	}
}

package com.zenvaren.albumapp.activity.album;

import android.view.View;
import android.widget.AdapterView;

class AlbumItemSelectListener implements AdapterView.OnItemClickListener {

	final PictureListFragment fragment;

	AlbumItemSelectListener(PictureListFragment paramPictureListFragment) {
		this.fragment = paramPictureListFragment;
	}

	/**
	 * Item clicks are accepted here and do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
	}
}

/*
 * Item click listener holding a PictureListFragment; its onItemClick body is empty, so list item
 * clicks trigger nothing here.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;
import android.widget.AdapterView;

class AlbumItemSelectListener implements AdapterView.OnItemClickListener {

	final PictureListFragment fragment;

	AlbumItemSelectListener(PictureListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v,
			int position, long id) {
	}
}

/*
 * Data observer for the pinned list: both data changes and invalidation recompute the pinned
 * section header.
 */
package com.zenvaren.albumapp.activity.album;

import android.database.DataSetObserver;

class PinnedDataObserver extends DataSetObserver {

	final PinnedSectionListView listView;

	PinnedDataObserver(PinnedSectionListView listView) {
		this.listView = listView;
	}

	@Override
	public void onChanged() {
		this.listView.refreshPinnedSection();
	}

	@Override
	public void onInvalidated() {
		this.listView.refreshPinnedSection();
	}
}

/*
 * Scroll listener installed by the pinned list. It forwards every event to a delegate listener if
 * one is set. It then updates the pinned header from the first visible row and asks for more items
 * once the end of the list is near.
 */
package com.zenvaren.albumapp.activity.album;

import android.widget.AbsListView;
import android.widget.ListAdapter;

class PinnedScrollListener implements AbsListView.OnScrollListener {

	final PinnedSectionListView listView;

	PinnedScrollListener(PinnedSectionListView listView) {
		this.listView = listView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The delegate is called before any pinned work, including when no adapter is set.
		if (this.listView.delegateScrollListener != null)
			this.listView.delegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		ListAdapter adapter = this.listView.getAdapter();
		// No adapter, or nothing visible, leaves the pinned header unchanged.
		if ((adapter == null) || (visibleItemCount == 0))
			return;
		if (PinnedSectionListView.isPinnedViewType(firstVisibleItem, adapter,
				adapter.getItemViewType(firstVisibleItem))) {
			// A header row sitting exactly at the top padding needs no pinned copy. Once it has
			// moved past the padding, it is pinned itself.
			if (this.listView.getChildAt(0).getTop() == this.listView
					.getPaddingTop())
				this.listView.clearPinnedSection();
			else
				this.listView.showPinnedSection(firstVisibleItem, firstVisibleItem, visibleItemCount);
		} else {
			// Otherwise the nearest header above the first row is pinned. A result of -1 means
			// there is none, so the pinned header is cleared.
			int sectionPosition = this.listView.findSectionPosition(firstVisibleItem);
			if (sectionPosition > -1)
				this.listView.showPinnedSection(sectionPosition, firstVisibleItem, visibleItemCount);
			else
				this.listView.clearPinnedSection();
		}
		// Notify once when the end of the list comes into view
		if ((totalItemCount > 2)
				&& (firstVisibleItem + visibleItemCount >= totalItemCount - 1)
				&& !this.listView.isLoadingMore) {
			// Set before the callback so later scroll events do not request again. For 20 items, a
			// first row of 15 and 4 visible rows, 19 >= 19 triggers it.
			this.listView.isLoadingMore = true;
			if (this.listView.lastItemVisibleListener != null)
				this.listView.lastItemVisibleListener.onLoadMoreRequested();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
		if (this.listView.delegateScrollListener != null)
			this.listView.delegateScrollListener.onScrollStateChanged(view, scrollState);
	}
}

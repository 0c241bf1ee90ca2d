package com.zenvaren.albumapp.activity.album;

import android.widget.AbsListView;
import android.widget.ListAdapter;

class PinnedScrollListener implements AbsListView.OnScrollListener {

	final PinnedSectionListView listView;

	PinnedScrollListener(PinnedSectionListView paramPinnedSectionListView) {
		this.listView = paramPinnedSectionListView;
	}

	@Override
	public void onScroll(AbsListView paramAbsListView, int paramInt1,
			int paramInt2, int paramInt3) {
		// The delegate sees every scroll, even with no adapter or nothing visible.
		if (this.listView.delegateScrollListener != null)
			this.listView.delegateScrollListener.onScroll(paramAbsListView, paramInt1, paramInt2,
					paramInt3);
		ListAdapter localListAdapter = this.listView.getAdapter();
		if ((localListAdapter == null) || (paramInt2 == 0))
			return;
		if (PinnedSectionListView.isPinnedViewType(paramInt1, localListAdapter,
				localListAdapter.getItemViewType(paramInt1))) {
			// A pinned row that already sits at the top padding needs no pinned copy.
			if (this.listView.getChildAt(0).getTop() == this.listView
					.getPaddingTop())
				this.listView.clearPinnedSection();
			else
				this.listView.showPinnedSection(paramInt1, paramInt1, paramInt2);
		} else {
			int i = this.listView.findSectionPosition(paramInt1);
			// -1 means no section was found for the first visible item.
			if (i > -1)
				this.listView.showPinnedSection(i, paramInt1, paramInt2);
			else
				this.listView.clearPinnedSection();
		}
		// Notify once when the end of the list comes into view
		if ((paramInt3 > 2)
				&& (paramInt1 + paramInt2 >= paramInt3 - 1)
				&& !this.listView.isLoadingMore) {
			// Fires when the last visible index reaches total minus one. Example: first 10,
			// visible 5, total 16 gives 15 >= 15. Lists of two items or fewer never fire. The flag
			// is set before the listener runs, so later scroll events don't fire again until it is
			// cleared.
			this.listView.isLoadingMore = true;
			if (this.listView.lastItemVisibleListener != null)
				this.listView.lastItemVisibleListener.onLoadMoreRequested();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView paramAbsListView,
			int paramInt) {
		if (this.listView.delegateScrollListener != null)
			this.listView.delegateScrollListener.onScrollStateChanged(paramAbsListView, paramInt);
	}
}

/*
 * Scroll listener for the picture list. It feeds the controller the first row's top offset, which
 * drives the title alpha and header. It also uses the change in that offset to show or hide the
 * add button. The scrolling state flag is kept in the fragment.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;
import android.widget.AbsListView;

import com.zenvaren.albumapp.common.tools.LogUtil;

class AlbumScrollListener2 implements AbsListView.OnScrollListener {

	final PictureListFragment fragment;

	AlbumScrollListener2(PictureListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		View firstChild = view.getChildAt(0);
		// With no child views there is no offset to read, so the call is ignored.
		if (firstChild != null) {
			int top = firstChild.getTop();
			// Title alpha and header position follow the offset only while row 0 is the first
			// visible row.
			if (firstVisibleItem == 0) {
				this.fragment.albumController.updateTitleAlpha(top);
				this.fragment.albumController.scrollHeader(top);
			}
			this.fragment.albumController.setFirstItemPosition(firstVisibleItem, top);
			View firstView = view.getChildAt(0);
			// previousTop takes the last reading before currentTop is refreshed, so the two always
			// differ by one scroll event.
			this.fragment.previousTop = this.fragment.currentTop;
			this.fragment.currentTop = firstView.getTop();
			if (this.fragment.isScrolling) {
			}
			// Offsets are compared only when the same row stays first, since tops of different
			// rows cannot be compared.
			if (firstVisibleItem == this.fragment.lastFirstVisibleItem) {
				LogUtil.info(
						"SCROLL",
						new StringBuilder("scroll == pre:")
								.append(this.fragment.previousTop).append("  now:")
								.append(this.fragment.currentTop).toString());
				// Top growing, e.g. -40 to -20, means scrolling toward the start and passes true.
				// Shrinking passes false, and an equal top changes nothing.
				if (this.fragment.previousTop < this.fragment.currentTop) {
					this.fragment.albumController.toggleAddButton(true);
				} else if (this.fragment.previousTop > this.fragment.currentTop) {
					this.fragment.albumController.toggleAddButton(false);
				}
			}
			// Stored for the next onScroll call.
			this.fragment.lastFirstVisibleItem = firstVisibleItem;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
		// Only the idle state clears isScrolling.
		if (scrollState == SCROLL_STATE_FLING) {
			this.fragment.isScrolling = true;
			return;
		} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			LogUtil.info("SCROLL", "change true");
			this.fragment.isScrolling = true;
		} else {
			LogUtil.info("SCROLL", "change false");
			this.fragment.isScrolling = false;
		}
	}
}

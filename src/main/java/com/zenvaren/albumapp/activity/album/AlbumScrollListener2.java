package com.zenvaren.albumapp.activity.album;

import android.view.View;
import android.widget.AbsListView;

import com.zenvaren.albumapp.common.tools.LogUtil;

class AlbumScrollListener2 implements AbsListView.OnScrollListener {

	final PictureListFragment fragment;

	AlbumScrollListener2(PictureListFragment paramPictureListFragment) {
		this.fragment = paramPictureListFragment;
	}

	@Override
	public void onScroll(AbsListView paramAbsListView, int paramInt1,
			int paramInt2, int paramInt3) {
		View localObject = paramAbsListView.getChildAt(0);
		// An empty list has no first child, so nothing is updated.
		if (localObject != null) {
			int i = localObject.getTop();
			// The header follows the first row's top only while item 0 is the first visible item.
			if (paramInt1 == 0) {
				this.fragment.albumController.updateTitleAlpha(i);
				this.fragment.albumController.scrollHeader(i);
			}
			this.fragment.albumController.setFirstItemPosition(paramInt1, i);
			View localView = paramAbsListView.getChildAt(0);
			this.fragment.previousTop = this.fragment.currentTop;
			this.fragment.currentTop = localView.getTop();
			if (this.fragment.isScrolling) {
			}
			// Tops are compared only while the same item stays first, because tops of different
			// rows say nothing about direction. A larger top than before gives true, a smaller one
			// false, and an equal one changes nothing.
			if (paramInt1 == this.fragment.lastFirstVisibleItem) {
				LogUtil.info(
						"SCROLL",
						new StringBuilder("scroll == pre:")
								.append(this.fragment.previousTop).append("  now:")
								.append(this.fragment.currentTop).toString());
				if (this.fragment.previousTop < this.fragment.currentTop) {
					this.fragment.albumController.toggleAddButton(true);
				} else if (this.fragment.previousTop > this.fragment.currentTop) {
					this.fragment.albumController.toggleAddButton(false);
				}
			}
			this.fragment.lastFirstVisibleItem = paramInt1;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView paramAbsListView,
			int paramInt) {
		// 2 is SCROLL_STATE_FLING and 1 is SCROLL_STATE_TOUCH_SCROLL. Only the idle state clears
		// isScrolling.
		if (paramInt == 2) {
			this.fragment.isScrolling = true;
			return;
		} else if (paramInt == 1) {
			LogUtil.info("SCROLL", "change true");
			this.fragment.isScrolling = true;
		} else {
			LogUtil.info("SCROLL", "change false");
			this.fragment.isScrolling = false;
		}
	}
}

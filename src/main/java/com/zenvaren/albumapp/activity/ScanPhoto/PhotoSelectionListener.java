/*
 * Maps grid touch events to PhotoGridFragment by item index. Down highlights the item, a single
 * tap up toggles or opens it, and up clears or releases the press.
 */
package com.zenvaren.albumapp.activity.ScanPhoto;

import com.zenvaren.albumapp.local.ui.GridEventDispatcher;

/**
 * Forwards grid events to the fragment by item index. Long presses are ignored.
 */
class PhotoSelectionListener extends GridEventDispatcher.GridEventListener {
    final PhotoGridFragment owner;
    PhotoSelectionListener(final PhotoGridFragment photoGridFragment) {
        owner = photoGridFragment;
    }
	@Override
	public void onLongTap(int index) {
	}
	@Override
	public void onDown(int index) {
		owner.scrollToItem(index);
	}
	@Override
	public void onSingleTapUp(int index, boolean isActive) {
		owner.toggleItemSelection(index, isActive);
	}
	@Override
	public void onUp(boolean enable) {
		owner.setScrollEnabled(enable);
	}

}

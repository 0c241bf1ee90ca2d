package com.zenvaren.albumapp.activity.ScanPhoto;

import com.zenvaren.albumapp.local.ui.GridEventDispatcher;

/**
 * Forwards grid events to the fragment by item index. Page changes are ignored.
 */
class PhotoSelectionListener extends GridEventDispatcher.GridEventListener {
    final PhotoGridFragment owner;
    PhotoSelectionListener(final PhotoGridFragment photoGridFragment) {
        owner = photoGridFragment;
    }
	@Override
	public void onPageChanged(int index) {
	}
	@Override
	public void onScrollTo(int index) {
		owner.scrollToItem(index);
	}
	@Override
	public void onItemToggled(int index, boolean isActive) {
		owner.toggleItemSelection(index, isActive);
	}
	@Override
	public void onScrollEnabledChanged(boolean enable) {
		owner.setScrollEnabled(enable);
	}

}

/*
 * Forwards grid events from the timeline view to AlbumCoverPickerFragment: touches go to
 * onItemTouched, focus goes to scrollToItem and focus lock goes to setFocusLocked, while scroll
 * events are dropped.
 */
package com.zenvaren.albumapp.activity.albumcover;

import com.zenvaren.albumapp.local.ui.GridEventDispatcher;

class PickerSelectionListener extends GridEventDispatcher.GridEventListener
{
    final AlbumCoverPickerFragment owner;

    PickerSelectionListener(AlbumCoverPickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemTouched(int index, boolean isLongPress) {
        owner.onItemTouched(index, isLongPress);
    }

    @Override
    public void onItemScrolled(int pos) {

    }

    @Override
    public void onItemFocused(int index) {
            owner.scrollToItem(index);
    }

    @Override
    public void onFocusLocked(boolean focusLock) {
        owner.setFocusLocked(focusLock);
    }
}

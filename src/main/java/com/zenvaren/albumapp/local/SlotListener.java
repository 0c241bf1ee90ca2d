package com.zenvaren.albumapp.local;

import com.zenvaren.albumapp.local.ui.GridEventDispatcher.GridEventListener;

/**
 * Maps grid gestures to the fragment: a press focuses, a tap toggles or opens, a long press
 * starts selection.
 */
class SlotListener extends GridEventListener {

    final AlbumSetFragment owner;

    SlotListener(AlbumSetFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDown(int index) {
        owner.onSlotSelected(index);
    }

    @Override
    public void onSingleTapUp(int index, boolean mBroadcast) {
        owner.toggleItemSelection(index);
    }

    @Override
    public void onUp(boolean changed) {
        owner.setLoadingIndicator(changed);
    }

    @Override
    public void onLongTap(int position) {
        owner.startSelection(position);
    }
}

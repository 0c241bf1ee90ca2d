package com.zenvaren.albumapp.local;

import com.zenvaren.albumapp.local.ui.GridEventDispatcher.GridEventListener;

/**
 * Maps grid gestures to the fragment: a click focuses, a long press toggles or opens, a hover
 * starts selection.
 */
class SlotListener extends GridEventListener {

    final AlbumSetFragment owner;

    SlotListener(AlbumSetFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSlotClicked(int index) {
        owner.onSlotSelected(index);
    }

    @Override
    public void onSlotLongPressed(int index, boolean mBroadcast) {
        owner.toggleItemSelection(index);
    }

    @Override
    public void onSelectionToggled(boolean changed) {
        owner.setLoadingIndicator(changed);
    }

    @Override
    public void onSlotHovered(int position) {
        owner.startSelection(position);
    }
}

package com.zenvaren.albumapp.activity.ScanPhoto;

import com.zenvaren.albumapp.local.ui.GridEventDispatcher;

/**
 * Forwards the album grid's gestures to the fragment: a press shows feedback, a tap opens or
 * toggles, a long press starts selection.
 */
class AlbumItemListener extends GridEventDispatcher.GridEventListener {
    final AlbumInfoFragment owner;

    AlbumItemListener(final AlbumInfoFragment albumInfoFragment) {
        owner = albumInfoFragment;
    }

    @Override
    public void onDown(int index) {
        owner.scrollToItem(index);
    }

    @Override
    public void onUp(boolean followedByLongPress) {
        owner.setSelectionEnabled(followedByLongPress);
    }

    @Override
    public void onSingleTapUp(int index, boolean hit) {
        owner.toggleItem(index);
    }

    @Override
    public void onLongTap(int index) {
        owner.selectItem(index);
    }
}

/*
 * Adapts grid gesture callbacks from GridEventDispatcher to an AlbumCoverSetFragment. Each tap,
 * long tap, touch-down and touch-up is forwarded to the fragment that created it.
 */
package com.zenvaren.albumapp.activity.albumcover;

import com.zenvaren.albumapp.local.ui.GridEventDispatcher;

class ClipDialogCallbackAdapter extends GridEventDispatcher.GridEventListener {
    final AlbumCoverSetFragment owner;

    ClipDialogCallbackAdapter(AlbumCoverSetFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSingleTap(int pos) {
        this.owner.handleSingleTap(pos);
    }

    @Override
    public void onTouchUp(boolean state) {
        // Touch-up goes through the fragment's static access$5000 helper with the fragment and the
        // state flag.
        AlbumCoverSetFragment.access$5000(this.owner, state);
    }

    @Override
    public void onLongTap(int pos, boolean flag) {
        // The flag argument is dropped; only the position reaches the fragment.
        this.owner.handleLongTap(pos);
    }

    @Override
    public void onTouchDown(int pos) {
        this.owner.handleTouchDown(pos);
    }
}

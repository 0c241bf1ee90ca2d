/*
 * Applies a content-change state to the picker on the UI thread while holding the root view's GL
 * lock. It stores the state as loadState, marks the first load as done on state 0, clears load bit
 * 2 and then re-checks the error toast, which needs bit 2 already cleared. The finally block
 * releases the lock even if those calls throw.
 */
package com.zenvaren.albumapp.activity.albumcover;

import com.zenvaren.albumapp.local.ui.GLLock;

class PickerUpdateRunnable implements Runnable
{
    final AlbumCoverPickerFragment owner;
    final int loadState;

    PickerUpdateRunnable(AlbumCoverPickerFragment owner, int loadState) {
        this.owner = owner;
        this.loadState = loadState;
    }

    @Override
    public void run() {
        GLLock rootLock = owner.rootView;
        rootLock.lock();
        owner.loadState = loadState;
        try {
            if (loadState == 0) {
                owner.initialLoadDone = true;
            }
            owner.removeLoadFlag(2);
            owner.showLoadError(owner.selectionChanged);
        } finally {
            rootLock.unlock();
        }
    }
}

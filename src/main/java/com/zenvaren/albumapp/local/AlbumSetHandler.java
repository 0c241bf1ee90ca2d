/*
 * Delivers AlbumSetFragment's delayed messages through a LockedHandler built on the GL root view;
 * MSG_PICK_ALBUM opens the slot in arg1, and any other code throws AssertionError.
 */
package com.zenvaren.albumapp.local;

import android.os.Message;

import com.zenvaren.albumapp.local.ui.GLLock;
import com.zenvaren.albumapp.local.ui.LockedHandler;

class AlbumSetHandler extends LockedHandler {

    final AlbumSetFragment owner;

    AlbumSetHandler(AlbumSetFragment owner, GLLock lock) {
        super(lock);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case AlbumSetFragment.MSG_PICK_ALBUM:
                owner.openItem(msg.arg1);
                break;
            default:
                throw new AssertionError(msg.what);
        }
    }
}

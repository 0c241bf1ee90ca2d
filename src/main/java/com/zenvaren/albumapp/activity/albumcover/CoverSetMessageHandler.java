/*
 * Delivers AlbumCoverSetFragment's delayed open requests: message 1, with the index in arg1, calls
 * openSelectedItem. Any other message code throws an AssertionError.
 */
package com.zenvaren.albumapp.activity.albumcover;

import android.os.Message;

import com.zenvaren.albumapp.local.ui.GLLock;
import com.zenvaren.albumapp.local.ui.LockedHandler;

class CoverSetMessageHandler extends LockedHandler
{
    final AlbumCoverSetFragment owner;

    CoverSetMessageHandler(AlbumCoverSetFragment owner, GLLock lock) {
        super(lock);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            default:
                throw new AssertionError(message.what);
            case 1:
                owner.openSelectedItem(message.arg1);
                break;
        }
    }
}

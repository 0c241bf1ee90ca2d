/*
 * Handler tied to the local album fragment: a message whose what is 0 calls reloadFolders(true),
 * and any other value is ignored.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.os.Handler;
import android.os.Message;

class LocalAlbumFragmentHandler extends Handler {
    final LocalAlbumFragment fragment;

    LocalAlbumFragmentHandler(LocalAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0: fragment.reloadFolders(true); break;
        }
    }
}

package com.zenvaren.albumapp.local.local_album.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On a "msg_close" broadcast, sent once photos went into an album, closes the add-to-album
 * dialog and leaves select mode; any other action is ignored.
 */
class CloseReceiver extends BroadcastReceiver {
    final AlbumSelectionPanel panel;

    CloseReceiver(AlbumSelectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("msg_close".equals(intent.getAction())) {
            if (panel.folderPopup != null) {
                panel.folderPopup.dismiss();
                panel.folderPopup = null;
            }
            panel.hidePanel();
        }
    }
}

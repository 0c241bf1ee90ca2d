/*
 * Receives the local upload and load-complete broadcasts that AlbumListController registers for.
 * An intent without an action returns at once, and any other intent reaches the end of onReceive
 * with no further work.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UploadBroadcastReceiver extends BroadcastReceiver {
    final AlbumListController owner;

    UploadBroadcastReceiver(AlbumListController controller) {
        super();
        owner = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent.getAction()) {
            return;
        }

    }
}

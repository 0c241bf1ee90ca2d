/*
 * Maps the mobile network dialog's answer to an upload mode: selected starts mode 1, otherwise
 * mode 2.
 */
package com.zenvaren.albumapp.activity.album;

import com.zenvaren.albumapp.local.local_album.ui.MobileNetworkDialog;

class SelectionModeListener implements MobileNetworkDialog.MobileNetworkCallback {
    SelectionModeListener(AlbumActivity activity) {
        this.activity = activity;
    }

    final AlbumActivity activity;

    @Override
    public void onResult(boolean selected) {
        activity.startUploadWithMode(selected ? 1 : 2);
    }
}

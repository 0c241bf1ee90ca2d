/*
 * Share-dialog callback for the panel: a finished share hides the panel, while a cancel leaves
 * everything as it is.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import com.zenvaren.albumapp.extendui.ShareDialog2;

class PageStateListener implements ShareDialog2.ShareCallback {
    final AlbumSelectionPanel panel;

    PageStateListener(AlbumSelectionPanel albumSelectionPanel) {
        this.panel = albumSelectionPanel;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish() {
        this.panel.hidePanel();
    }
}

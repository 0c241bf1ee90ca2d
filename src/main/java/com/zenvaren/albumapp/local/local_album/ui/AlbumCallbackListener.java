/*
 * Forwards album-select dialog events to the panel: a request for a new album opens the panel's
 * create-album dialog, and a chosen album is passed to modifySelectedPhotos.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.extendui.AlbumSelectDialog;

class AlbumCallbackListener implements AlbumSelectDialog.AlbumSelectListener {
    final AlbumSelectionPanel panel;

    AlbumCallbackListener(AlbumSelectionPanel albumSelectionPanel) {
        this.panel = albumSelectionPanel;
    }

    @Override
    public void onCreateNewAlbum() {
        this.panel.createAlbumDialog();
    }

    @Override
    public void onAlbumSelected(AlbumContract.PhotoInfo album) {
        this.panel.modifySelectedPhotos(album);
    }
}

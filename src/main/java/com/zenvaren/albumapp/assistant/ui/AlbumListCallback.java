/*
 * Forwards the album dialog's two choices to AlbumPickerHelper: creating a new album opens the
 * name dialog, and picking an existing album starts the add flow with that album.
 */
package com.zenvaren.albumapp.assistant.ui;

import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.extendui.AlbumSelectDialog;

/**
 * Both paths need the helper's activity and selectedGroup still set from showAlbumPopup.
 */
class AlbumListCallback implements AlbumSelectDialog.AlbumSelectListener
{
    final AlbumPickerHelper owner;

    AlbumListCallback(AlbumPickerHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onCreateNewAlbum() {
        owner.showCreateAlbumDialog();
    }

    @Override
    public void onAlbumSelected(PhotoInfoCatalog.PhotoInfo photoInfo) {
        owner.startAddingPhoto(photoInfo, true);
    }
}

/*
 * When a media scan finishes, this picks the folder the create-album screen shows. It uses the
 * folder stored at the activity's lastFolderPath, or the folder at index 0 if that path is not
 * found, then loads it and passes the scan result on to the base callback.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import com.zenvaren.albumapp.local.local_album.media.AlbumManager;
import com.zenvaren.albumapp.local.local_album.media.LocalAlbumCollections;
import com.zenvaren.albumapp.local.local_album.media.MediaStoreScanner;

class AlbumInitCallback extends MediaStoreScanner.ScanCallback {
    final CreateAlbumActivity activity;

    AlbumInitCallback(CreateAlbumActivity createAlbumActivity) {
        this.activity = createAlbumActivity;
    }

    @Override
    public void onScanCompleted(LocalAlbumCollections.ImageList images, LocalAlbumCollections.IdImageMap idImageMap) {
        AlbumManager.Album album = this.activity.folderManager.findAlbum(this.activity.lastFolderPath);
        // later scans no longer find the initially requested folder
        this.activity.lastFolderPath = "notfirst";
        // A null album means the stored path matched no folder, so index 0 is the fallback.
        if (album == null) {
            this.activity.selectedFolder = this.activity.folderManager.getAlbum(0);
        } else {
            this.activity.selectedFolder = album;
        }
        this.activity.loadFolders(this.activity.selectedFolder);
        // The base callback is called last, after selectedFolder has been set and loadFolders has
        // run.
        super.onScanCompleted(images, idImageMap);
    }
}

/*
 * After a scan completes, this reloads the create-album screen with its current selectedFolder
 * unchanged, then hands the scan result to the base callback.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import com.zenvaren.albumapp.local.local_album.media.LocalAlbumCollections;
import com.zenvaren.albumapp.local.local_album.media.MediaStoreScanner;

class CreateAlbumLoadCallback extends MediaStoreScanner.ScanCallback {
    final CreateAlbumActivity activity;

    CreateAlbumLoadCallback(CreateAlbumActivity createAlbumActivity) {
        this.activity = createAlbumActivity;
    }

    @Override
    public void onScanCompleted(LocalAlbumCollections.ImageList images, LocalAlbumCollections.IdImageMap idImageMap) {
        // No folder lookup happens here, so selectedFolder is used exactly as it stands.
        this.activity.loadFolders(this.activity.selectedFolder);
        super.onScanCompleted(images, idImageMap);
    }
}

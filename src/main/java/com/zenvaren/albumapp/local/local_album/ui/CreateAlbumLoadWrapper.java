/*
 * Wraps another scan callback. On completion it first asks the create-album activity to choose its
 * default folder, then lets the delegating base class carry on with the scan result.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import com.zenvaren.albumapp.local.local_album.media.LocalAlbumCollections;
import com.zenvaren.albumapp.local.local_album.media.MediaStoreScanner;

class CreateAlbumLoadWrapper extends MediaStoreScanner.DelegatingScanCallback {
    final CreateAlbumActivity activity;

    CreateAlbumLoadWrapper(CreateAlbumActivity createAlbumActivity, MediaStoreScanner.ScanCallback delegateCallback) {
        super(delegateCallback);
        this.activity = createAlbumActivity;
    }

    @Override
    public void onScanCompleted(LocalAlbumCollections.ImageList images, LocalAlbumCollections.IdImageMap idImageMap) {
        // This runs before super, so the default folder is chosen before the completion is passed
        // on.
        this.activity.selectDefaultFolder();
        super.onScanCompleted(images, idImageMap);
    }
}

/*
 * On scan completion, this rebuilds the image-select screen's albums from the loader's images,
 * makes sure a folder is selected, and then hands the scan result on.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import com.zenvaren.albumapp.local.local_album.media.LocalAlbumCollections;
import com.zenvaren.albumapp.local.local_album.media.MediaStoreScanner;

class LocalAlbumLoadWrapper extends MediaStoreScanner.DelegatingScanCallback {
    final LocalImageSelectActivity activity;
    final MediaStoreScanner.ScanCallback completedCallback;

    LocalAlbumLoadWrapper(LocalImageSelectActivity selectActivity, MediaStoreScanner.ScanCallback delegateCallback, MediaStoreScanner.ScanCallback completedCallback) {
        super(delegateCallback);
        this.activity = selectActivity;
        this.completedCallback = completedCallback;
    }
    @Override
    public void onScanCompleted(LocalAlbumCollections.ImageList images, LocalAlbumCollections.IdImageMap idImageMap) {
        // Albums are built from mediaLoader's current image list, not from the images argument.
        this.activity.folderManager.buildAlbums(this.activity.mediaLoader.getImages(), true);
        // An existing selection is kept through the rebuild; only a null selection takes the album
        // at index 0.
        if (this.activity.selectedFolder == null) {
            this.activity.selectedFolder = this.activity.folderManager.getAlbum(0);
        }
        // Completion goes to completedCallback, not to the callback given to the superclass.
        MediaStoreScanner.ScanCallback.dispatchCompleted(completedCallback, images, idImageMap, false);
    }
}

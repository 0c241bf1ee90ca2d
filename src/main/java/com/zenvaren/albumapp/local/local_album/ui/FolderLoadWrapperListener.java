/*
 * Outer callback for every scan the fragment starts: it picks a default folder through
 * loadDefaultFolder, then runs the wrapped callback via DelegatingScanCallback.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import com.zenvaren.albumapp.local.local_album.media.LocalAlbumCollections;
import com.zenvaren.albumapp.local.local_album.media.MediaStoreScanner;

class FolderLoadWrapperListener extends MediaStoreScanner.DelegatingScanCallback {
    final LocalAlbumFragment fragment;
    final boolean notify;

    FolderLoadWrapperListener(LocalAlbumFragment fragment, MediaStoreScanner.ScanCallback callback, boolean notify) {
        super(callback);
        this.fragment = fragment;
        this.notify = notify;
    }

    @Override
    public void onScanCompleted(LocalAlbumCollections.ImageList images, LocalAlbumCollections.IdImageMap idMap) {
        fragment.loadDefaultFolder(notify);
        super.onScanCompleted(images, idMap);
        // loading is cleared last, so loadFolders refuses new scans until the wrapped callback has
        // finished.
        fragment.loading = false;
    }
}

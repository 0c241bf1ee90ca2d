/*
 * Scan callback used by reloadFolders. After a scan it reselects the folder whose path was saved
 * in lastFolderPath, falling back to the album at index 0, and shows it, forcing a grid reload
 * when notify is set. It runs inside FolderLoadWrapperListener, so its choice replaces the one
 * loadDefaultFolder made just before.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import com.zenvaren.albumapp.local.local_album.media.AlbumManager;
import com.zenvaren.albumapp.local.local_album.media.LocalAlbumCollections;
import com.zenvaren.albumapp.local.local_album.media.MediaStoreScanner;

class FolderLoadListener extends MediaStoreScanner.ScanCallback {
    final LocalAlbumFragment fragment;
    final boolean notify;

    FolderLoadListener(LocalAlbumFragment fragment, boolean notify) {
        this.fragment = fragment;
        this.notify = notify;
    }

    @Override
    public void onScanCompleted(LocalAlbumCollections.ImageList images, LocalAlbumCollections.IdImageMap idMap) {
        AlbumManager.Album folder = fragment.folderLoader.findAlbum(fragment.lastFolderPath);
        // From here on lastFolderPath no longer holds "first", so later reloadFolders calls save
        // the current folder's path for the next scan.
        fragment.lastFolderPath = "notfirst";
        fragment.currentFolder = folder == null
                ? fragment.folderLoader.getAlbum(0) : folder;
        fragment.selectFolder(fragment.currentFolder, notify);
        super.onScanCompleted(images, idMap);
    }
}

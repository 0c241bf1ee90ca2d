/*
 * When a scan finishes, this selects the album matching the stored key on the image-select screen,
 * falls back to the album at index 0 if there is no match, and loads the selected album.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import com.zenvaren.albumapp.local.local_album.media.AlbumManager;
import com.zenvaren.albumapp.local.local_album.media.LocalAlbumCollections;
import com.zenvaren.albumapp.local.local_album.media.MediaStoreScanner;

class LocalAlbumLoadCallback extends MediaStoreScanner.ScanCallback {
    final LocalImageSelectActivity activity;
    /**
     * Looked up with findAlbum only after the scan completes, and fixed for the lifetime of this
     * callback.
     */
    final String albumKey;

    LocalAlbumLoadCallback(LocalImageSelectActivity selectActivity, String key)
    {

        activity = selectActivity;
        albumKey = key;
    }

    @Override
    public void onScanCompleted(LocalAlbumCollections.ImageList
                                        images, LocalAlbumCollections.IdImageMap idImageMap)
    {
        AlbumManager.Album album = activity.folderManager.findAlbum(albumKey);
        if (album == null) {
            activity.selectedFolder = activity.folderManager.getAlbum(0);
        }
        else
        {
            activity.selectedFolder = album;
        }
        // This override ends with loadFolders and does not call the base onScanCompleted.
        activity.loadFolders(activity.selectedFolder);
    }
}

/*
 * After a scan, shows the picker's selected folder and restores the ids passed in the options as
 * the selection. It updates the count when that list is non-null and scrolls to the selection when
 * scrollToSelected is set.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import com.zenvaren.albumapp.local.local_album.media.LocalAlbumCollections;
import com.zenvaren.albumapp.local.local_album.media.MediaStoreScanner;

class ImageSelectLoadListener extends MediaStoreScanner.ScanCallback {
    final LocalImageSelectActivity activity;

    ImageSelectLoadListener(LocalImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(LocalAlbumCollections.ImageList images, LocalAlbumCollections.IdImageMap idMap) {
        activity.loadFolders(activity.selectedFolder);
        // restoreSelectedIds is called even when the list is null; only the count update checks
        // for null.
        activity.gridSelector.restoreSelectedIds(activity.options.selectedImageList);
        if (activity.options.selectedImageList != null) {
            activity.updateSelectionCount(activity.options.selectedImageList.length);
        }
        if (activity.options.scrollToSelected) {
            activity.gridSelector.scrollToSelection();
        }
    }
}

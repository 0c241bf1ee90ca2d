/*
 * Callback for the fragment's first scan. It binds the views and creates the selection controller
 * only after FolderLoadWrapperListener has chosen a folder, then runs the base callback.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;

import com.zenvaren.albumapp.local.local_album.media.LocalAlbumCollections;
import com.zenvaren.albumapp.local.local_album.media.MediaStoreScanner;

class ViewLoadListener extends MediaStoreScanner.ScanCallback
{
    final LocalAlbumFragment fragment;
    final View view;

    ViewLoadListener(LocalAlbumFragment fragment, View view)
    {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onScanCompleted(LocalAlbumCollections.ImageList images, LocalAlbumCollections.IdImageMap idMap)
    {
        // Binding comes first, so the grid already exists when the base callback runs.
        fragment.bindViews(view);
        super.onScanCompleted(images, idMap);
    }
}

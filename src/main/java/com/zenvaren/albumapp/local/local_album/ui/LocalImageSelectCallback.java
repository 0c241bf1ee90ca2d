/*
 * Watches media changes for the image-select screen. When a changed URI's id is not among the
 * loaded images, the folder list is reloaded before the base observer handles the URI.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.net.Uri;

import com.zenvaren.albumapp.local.local_album.media.MediaChangeObserver;

class LocalImageSelectCallback extends MediaChangeObserver
{
    final LocalImageSelectActivity activity;

    LocalImageSelectCallback(LocalImageSelectActivity selectActivity, int type)
    {
        super(type);

        activity = selectActivity;
    }

    @Override
    public void onUriChanged(Uri uri)
    {
        int imageId = AlbumUtils.parseAlbumId(uri);
        // A known id skips the reload.
        if (activity.mediaLoader.getImageById(imageId) == null)
            activity.loadFolderList();
        super.onUriChanged(uri);
    }
}

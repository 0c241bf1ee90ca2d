/*
 * Watches media changes for the create-album screen and refreshes the folder list when a changed
 * URI's id is not among the loaded images.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.net.Uri;

import com.zenvaren.albumapp.local.local_album.media.MediaChangeObserver;

class CreateAlbumSelectCallback extends MediaChangeObserver {
    final CreateAlbumActivity activity;

    CreateAlbumSelectCallback(CreateAlbumActivity createAlbumActivity, int type) {
        super(type);
        this.activity = createAlbumActivity;
    }

    @Override
    public void onUriChanged(Uri uri) {
        int imageId = AlbumUtils.parseAlbumId(uri);
        // The parsed id is looked up in the activity's media loader; an id that is already known
        // needs no refresh.
        if (this.activity.mediaLoader.getImageById(imageId) == null) {
            this.activity.refreshFolders();
        }
        super.onUriChanged(uri);
    }
}

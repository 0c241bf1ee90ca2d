/*
 * Reloads an AlbumActivity's state after its data source reports a change: it copies the album and
 * the photo list into the activity, then refreshes the photo count, the upload button and the
 * picture fragment.
 */
package com.zenvaren.albumapp.activity.album;

import com.zenvaren.albumapp.cache2.AbstractDataSource;
import com.zenvaren.albumapp.cache2.DataChangeListener;

class AlbumRefreshListener3 implements DataChangeListener {
    final AlbumActivity activity;

    AlbumRefreshListener3(AlbumActivity albumActivity) {
        activity = albumActivity;
    }

    @Override
    public void onDataChanged(AbstractDataSource dataSource, int type, int subType) {
        // Every change takes the same path whatever its type or subtype, and it is skipped while
        // the activity has no photo data source.
        if (activity.photoDataSource != null) {
            activity.albumInfo = activity.photoDataSource.getAlbum();
            activity.photoList = activity.photoDataSource.copyItems();
            activity.refreshPhotoCount();
            activity.hideUploadButtonIfNoLocalPhotos();
            if (activity.pictureFragment != null) {
                activity.pictureFragment.refresh();
            }
        }

    }
}

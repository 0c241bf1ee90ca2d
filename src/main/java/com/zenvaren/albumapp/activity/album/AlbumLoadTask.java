/*
 * Loads an album by activity.albumId through the default AlbumApi. On success it sets up the photo
 * data source, caches the album, copies orientation from the local catalog entry and schedules
 * AlbumRefreshRunnable on the UI thread. A missing album schedules AlbumNotFoundRunnable instead,
 * and a missing api only hides the loading animator.
 */
package com.zenvaren.albumapp.activity.album;

import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumDataStore;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.api.cache.AlbumCache;

class AlbumLoadTask implements Runnable {
    AlbumLoadTask(AlbumActivity activity) {
        this.activity = activity;
    }

    final AlbumActivity activity;

    @Override
    public void run() {
        AlbumApi api = UserCenterHelper.defaultRequest();
        if (api != null) {
            activity.albumInfo = api.getAlbumInfo(activity.albumId);
            // A null result stops the load here, so no data source, cache entry or refresh is
            // created for a missing album.
            if (activity.albumInfo == null) {
                activity.runOnUiThread(new AlbumNotFoundRunnable(this));
                return;
            }

            activity.initPhotoDataSource(activity.albumInfo);
            AlbumCache.getInstance().addAlbum(activity.albumInfo);
            AlbumDataStore catalog = UserCenterHelper.defaultLoader();
            // The catalog is queried by url only, and orientation is overwritten only when a local
            // entry is found.
            PhotoInfoCatalog.PhotoInfo photoInfo = catalog.queryAlbumByUuidOnly(activity.albumInfo.url, null);
            if (photoInfo != null) {
                activity.albumInfo.orientation = photoInfo.orientation;
            }

            activity.runOnUiThread(new AlbumRefreshRunnable(this));
        } else {
            // This branch calls hide on the thread running this task, not through runOnUiThread.
            activity.loadingAnimator.hide();
        }
    }
}

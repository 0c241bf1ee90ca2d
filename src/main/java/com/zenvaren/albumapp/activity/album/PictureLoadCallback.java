/*
 * Receives bitmaps from the adapter's AlbumDetector and passes them to the activity at most once
 * per adapter. It then marks the album in faceShownAlbums, so canShowGuide blocks later runs, and
 * drops the detector.
 */
package com.zenvaren.albumapp.activity.album;

import android.graphics.Bitmap;

import java.util.ArrayList;

class PictureLoadCallback implements AlbumDetector.ResultCallback {
    final PhotoListAdapter adapter;

    PictureLoadCallback(PhotoListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onBitmapsLoaded(ArrayList<Bitmap> bitmaps) {
        if ((bitmaps == null) || (bitmaps.size() == 0)) {
            return;
        }
        // When the activity is not resumed, the result is dropped without marking the album, so
        // detection may run again.
        if (!adapter.activity.isMarkedResumed()) {
            return;
        }
        if (!adapter.facesShown) {
            adapter.activity.onBitmapsLoaded(bitmaps);
            adapter.facesShown = true;
        }
        PhotoListAdapter.faceShownAlbums.put(adapter.albumInfo.id, Long.valueOf(1));
        adapter.albumDetector = null;
    }
}

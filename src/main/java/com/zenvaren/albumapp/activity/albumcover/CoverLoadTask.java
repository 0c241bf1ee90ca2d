/*
 * Loads the image at path through ImageLoader in the background, then on the main thread dismisses
 * the activity's overlay and calls initViews with the bitmap. A null bitmap makes the clip view
 * decode the local path instead.
 */
package com.zenvaren.albumapp.activity.albumcover;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.d.a.imageloader.ImageLoader;

class CoverLoadTask extends AsyncTask {

    CoverLoadTask(AlbumClipPhotoActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        bitmap = ImageLoader.getInstance().loadBitmap(this.path, this.path, 1600, 1600);
        return null;
    }

    @Override
    protected void onPostExecute(Object obj) {
        activity.dismissOverlay();
        activity.initViews(bitmap);
        super.onPostExecute(obj);
    }

    final AlbumClipPhotoActivity activity;

    Bitmap bitmap;

    final String path;
}

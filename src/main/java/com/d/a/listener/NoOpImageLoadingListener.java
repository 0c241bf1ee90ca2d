/*
 * Listener whose callbacks do nothing and whose shouldSetBitmap returns true; ImageLoader uses it
 * as the default, so loaded bitmaps still land on the view when the caller passes no listener.
 */
package com.d.a.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class NoOpImageLoadingListener implements ImageLoadingListener {

    @Override
    public void onLoadingStarted(String imageUri, View view) { }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { }

    @Override
    public void onPauseChanged(boolean paused) { }

    @Override
    public void onLoadingCancelled(String imageUri, View view) { }

    @Override
    public boolean shouldSetBitmap(String imageUri, View view) {
        return true;
    }
}

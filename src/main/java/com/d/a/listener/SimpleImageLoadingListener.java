/*
 * Empty implementation of Universal Image Loader's own listener interface rather than this
 * package's, so subclasses override just the callbacks they need; it fits that library's display
 * calls, not ImageLoader here.
 */
package com.d.a.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class SimpleImageLoadingListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    @Override
    public void onLoadingStarted(String imageUri, View view) { }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { }

    @Override
    public void onLoadingCancelled(String imageUri, View view) { }
}

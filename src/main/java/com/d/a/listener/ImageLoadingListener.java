/*
 * Callbacks ImageLoader invokes around a display request; shouldSetBitmap lets the listener veto
 * putting the loaded bitmap on the view, while onLoadingComplete still follows. The failure reason
 * type comes from Universal Image Loader.
 */
package com.d.a.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public interface ImageLoadingListener {

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);

    void onPauseChanged(boolean paused);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingStarted(String imageUri, View view);

    boolean shouldSetBitmap(String imageUri, View view);
}

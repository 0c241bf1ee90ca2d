/*
 * Fades in album covers in the share picker once the image loader finishes loading them. The
 * start, failure and cancel events are ignored.
 */
package com.zenvaren.albumapp.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenvaren.albumapp.api.PhotoInfoCatalog.PhotoInfo;

class ShareCoverLoadListener implements ImageLoadingListener {
    final ShareImgsActivity.AlbumPickerAdapter adapter;

    ShareCoverLoadListener(ShareImgsActivity.AlbumPickerAdapter albumPickerAdapter) {
        this.adapter = albumPickerAdapter;
    }

    // implements ImageLoadingListener
    public void onLoadingStarted(String s, View view) {
    }

    // implements ImageLoadingListener
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        ImageView imageView = (ImageView) view;
        // The fade runs only when the loaded URI equals the preview URL of the PhotoInfo in the
        // view's tag, ignoring case. A URI belonging to any other album starts no animation on
        // this view.
        if (s.compareToIgnoreCase(((PhotoInfo) imageView.getTag()).getPreviewUrl()) == 0) {
            // Passing true makes the set's interpolator apply to its children. Here the single
            // child is an alpha animation from fully transparent to opaque over 300 ms.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(new AlphaAnimation(0.0F, 1.0F));
            animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animationSet.setDuration(300L);
            imageView.startAnimation(animationSet);
        }
    }

    // implements ImageLoadingListener
    public void onLoadingFailed(String s, View view, FailReason failReason) {
    }

    // implements ImageLoadingListener
    public void onLoadingCancelled(String s, View view) {
    }
}

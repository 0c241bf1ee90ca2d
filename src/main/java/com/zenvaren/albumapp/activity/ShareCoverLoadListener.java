package com.zenvaren.albumapp.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.zenvaren.albumapp.api.PhotoInfoCatalog.PhotoInfo;

/**
 * Fades in a loaded cover, but only if the view still shows the album that was requested.
 */
class ShareCoverLoadListener implements com.d.a.b.f.a {
    final ShareImgsActivity.AlbumPickerAdapter adapter;

    ShareCoverLoadListener(ShareImgsActivity.AlbumPickerAdapter albumPickerAdapter) {
        this.adapter = albumPickerAdapter;
    }

    // implements com.d.a.b.f.a
    public void a(String s, View view) {
    }

    // implements com.d.a.b.f.a
    public void a(String s, View view, Bitmap bitmap) {
        ImageView imageView = (ImageView) view;
        // By the time the load finishes, the view may be bound to another album. In that case the
        // fade is skipped.
        if (s.compareToIgnoreCase(((PhotoInfo) imageView.getTag()).getPreviewUrl()) == 0) {
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(new AlphaAnimation(0.0F, 1.0F));
            animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
            // Opacity goes from 0 to 1 over 300 ms, easing in and out.
            animationSet.setDuration(300L);
            imageView.startAnimation(animationSet);
        }
    }

    // implements com.d.a.b.f.a
    public void a(String s, View view, com.d.a.b.a.b failReason) {
    }

    // implements com.d.a.b.f.a
    public void b(String s, View view) {
    }
}

/*
 * Adds the clip view to AlbumClipPhotoActivity once, after the source image is laid out, using the
 * preloaded bitmap when given and otherwise decoding the local path.
 */
package com.zenvaren.albumapp.activity.albumcover;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

class ClipLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    ClipLayoutListener(AlbumClipPhotoActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so that later layouts do not add more clip views.
        activity.sourceImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // 没有预先加载的图片时从本地路径解码
        if (this.bitmap == null) {
            activity.initClipView(0);
        } else {
            activity.addClipView(0, this.bitmap);
        }
    }

    final AlbumClipPhotoActivity activity;

    final Bitmap bitmap;
}

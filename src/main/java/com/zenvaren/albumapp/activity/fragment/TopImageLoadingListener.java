package com.zenvaren.albumapp.activity.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.ImageUtils;

class TopImageLoadingListener implements ImageLoadingListener {
    final AlbumFragment2 fragment;

    TopImageLoadingListener(AlbumFragment2 fragment) {
        this.fragment = fragment;
    }

    // Loading started
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    // Loading complete: show the image as a circle and use it for the cover
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null or recycled bitmap is skipped, because drawing a recycled bitmap throws. The view
        // then keeps its current image.
        if ((loadedImage != null) && !loadedImage.isRecycled()) {
            ((ImageView)view).setImageBitmap(ImageUtils.toCircleBitmap(loadedImage));
            // The cover receives the loaded bitmap itself, not the circular copy.
            fragment.applyCover(loadedImage);
        }
    }

    // Loading failed: fall back to the default cover
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        fragment.coverImage.setImageResource(R.drawable.my_fragment_top_bk_picture_new);
    }

    // Loading cancelled: fall back to the default cover
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        fragment.coverImage.setImageResource(R.drawable.my_fragment_top_bk_picture_new);
    }
}

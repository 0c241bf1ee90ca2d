/*
 * Image-loader callback used by ImageUtils.displayImage that replaces a loaded image with its
 * circular crop; the start, failure and cancel callbacks do nothing.
 */
package com.zenvaren.albumapp.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class ImageLoadListener implements ImageLoadingListener{

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The target view must be an ImageView, or the cast throws.
		ImageView iv = (ImageView) view;
		iv.setImageBitmap(ImageUtils.toCircleBitmap(loadedImage));
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}

}

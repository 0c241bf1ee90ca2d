package com.zenvaren.albumapp.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * The overload receiving a Bitmap sets it as a circle. The other callbacks do nothing. The view is
 * cast to ImageView, so other views throw.
 */
final class ImageLoadListener implements com.d.a.b.f.a{

	@Override
	public void b(String imageUri, View view) {

	}

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		ImageView iv = (ImageView) view;
		iv.setImageBitmap(ImageUtils.toCircleBitmap(loadedImage));
	}

	@Override
	public void a(String imageUri, View view, com.d.a.b.a.b failReason) {
	
	}

	@Override
	public void a(String imageUri, View view) {
		
	}

}

/*
 * Load callbacks for one image request from PhotoDisplayHelper. On success the view is resized to
 * the real bitmap and the optional placeholder view is hidden. On success, failure, cancel and the
 * set-bitmap check, the loading overlay fades out. shouldSetBitmap keeps a recycled view from
 * taking a result for an earlier url.
 */
package com.zenvaren.albumapp.activity.album;

import android.graphics.Bitmap;
import android.view.View;

import com.d.a.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.zenvaren.albumapp.R;

final class PhotoLoadListener implements ImageLoadingListener {

	final View viewToHide;

	PhotoLoadListener(View viewToHide) {
		this.viewToHide = viewToHide;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		// The real bitmap size replaces the thumbnail-based size set before loading, e.g. a
		// 600x800 bitmap makes the view taller than wide.
		PhotoDisplayHelper.resizeView(view, loadedImage.getWidth(),
				loadedImage.getHeight(), this.viewToHide);
		PhotoDisplayHelper.hideLoadingOverlay(view, false);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		// No resize on failure; the view keeps its pre-load size and only the overlay fades.
		PhotoDisplayHelper.hideLoadingOverlay(view, false);
	}

	@Override
	public void onPauseChanged(boolean paused) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		PhotoDisplayHelper.hideLoadingOverlay(view, false);
	}

	@Override
	public boolean shouldSetBitmap(String imageUri, View view) {
		PhotoDisplayHelper.hideLoadingOverlay(view, false);
		// Returns true only when the view's url tag still equals imageUri. A null or empty tag
		// gives false, and the overlay fades in every case.
		String tagUrl = (String) view.getTag(R.id.image_loader_url_tag);
		if (tagUrl == null)
			return false;
		if (tagUrl.isEmpty())
			return false;
		return tagUrl.equals(imageUri);
	}
}

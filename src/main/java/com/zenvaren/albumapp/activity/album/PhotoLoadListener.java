package com.zenvaren.albumapp.activity.album;

import android.graphics.Bitmap;
import android.view.View;

import com.d.a.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.zenvaren.albumapp.R;

final class PhotoLoadListener implements ImageLoadingListener {

	final View view;

	PhotoLoadListener(View paramView) {
		this.view = paramView;
	}

	@Override
	public void onLoadingStarted(String paramString, View paramView) {
	}

	@Override
	public void onLoadingComplete(String paramString, View paramView,
			Bitmap paramBitmap) {
		// Sizes the view to the bitmap's ratio and hides the view given at construction.
		PhotoDisplayHelper.resizeView(paramView, paramBitmap.getWidth(),
				paramBitmap.getHeight(), this.view);
		PhotoDisplayHelper.setLoading(paramView, false);
	}

	@Override
	public void onLoadingFailed(String paramString, View paramView,
			FailReason paramReason) {
		PhotoDisplayHelper.setLoading(paramView, false);
	}

	@Override
	public void onPauseChanged(boolean paramBoolean) {
	}

	@Override
	public void onLoadingCancelled(String paramString, View paramView) {
		PhotoDisplayHelper.setLoading(paramView, false);
	}

	@Override
	public boolean shouldSetBitmap(String paramString, View paramView) {
		PhotoDisplayHelper.setLoading(paramView, false);
		// Returns true only when the view's url tag still equals paramString. A null or empty tag
		// gives false, and the overlay fades in every case.
		String str = (String) paramView.getTag(R.id.image_loader_url_tag);
		if (str == null)
			return false;
		if (str.isEmpty())
			return false;
		return str.equals(paramString);
	}
}

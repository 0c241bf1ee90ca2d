package com.zenvaren.albumapp.activity.album;

import android.graphics.Bitmap;
import android.view.View;

import com.zenvaren.albumapp.R;

final class PhotoLoadListener implements com.d.a.b.f.b {

	final View view;

	PhotoLoadListener(View paramView) {
		this.view = paramView;
	}

	@Override
	public void a(String paramString, View paramView) {
	}

	@Override
	public void a(String paramString, View paramView,
			Bitmap paramBitmap) {
		// Sizes the view to the bitmap's ratio and hides the view given at construction.
		PhotoDisplayHelper.resizeView(paramView, paramBitmap.getWidth(),
				paramBitmap.getHeight(), this.view);
		PhotoDisplayHelper.setLoading(paramView, false);
	}

	@Override
	public void a(String paramString, View paramView,
			com.d.a.b.a.b paramReason) {
		PhotoDisplayHelper.setLoading(paramView, false);
	}

	@Override
	public void a(boolean paramBoolean) {
	}

	@Override
	public void b(String paramString, View paramView) {
		PhotoDisplayHelper.setLoading(paramView, false);
	}

	@Override
	public boolean c(String paramString, View paramView) {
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

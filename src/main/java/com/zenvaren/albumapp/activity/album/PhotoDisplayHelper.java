package com.zenvaren.albumapp.activity.album;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.extendui.LoadingOverlay;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PhotoDisplayHelper {

	/**
	 * Any failure while reading the tag, such as a tag of another type, gives null instead of
	 * throwing.
	 */
	private static com.zenvaren.albumapp.extendui.LoadingOverlay getAnimator(
			View paramView) {
		try {
			LoadingOverlay localLoadingOverlay = (LoadingOverlay) paramView
					.getTag(R.id.animation_mgr_tag_id);
			return localLoadingOverlay;
		} catch (Exception localException) {
		}
		return null;
	}

	public static void displayPhoto(Photo photo, ImageView mZoomImageView,
			View paramView) {
		// Uses the app's target size and no loading overlay.
		displayPhoto(photo, mZoomImageView, paramView, AlbumApplication
				.getInstance().getTargetWidth(), AlbumApplication
				.getInstance().getTargetHeight(), null, null, null);
	}

	public static void displayPhoto(Photo photo, ImageView mZoomImageView,
			View paramView, int targetWidht, int targetHeight,
			LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup,
			LoadingOverlay paramLoadingOverlay) {
		loadPhoto(null, photo, mZoomImageView, paramView, targetWidht,
				targetHeight, paramLayoutInflater, paramViewGroup,
				paramLoadingOverlay);
	}

	public static void loadPhoto(String paramString, Photo photo,
			ImageView mZoomImageView, View paramView, int targetWidht,
			int targetHeight, LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, LoadingOverlay paramLoadingOverlay) {
		PhotoLoadListener localPhotoLoadListener = new PhotoLoadListener(
				paramView);
		// A value of 90 or 270 swaps the thumbnail width and height before the view is sized.
		if ((photo.getCreateTime() == 90L)
				|| (photo.getCreateTime() == 270L))
			resizeView(mZoomImageView, (int) photo.getThumbHeight(),
					(int) photo.getThumbWidth(), null);
		else
			resizeView(mZoomImageView, (int) photo.getThumbWidth(),
					(int) photo.getThumbHeight(), null);
		// Clears the old image so a reused view doesn't show the previous photo while loading.
		mZoomImageView.setImageBitmap(null);
		Object localObject = paramString;
		// A null or empty source falls back to the photo's path. This value becomes the tag that
		// PhotoLoadListener compares later.
		if (AppUtil.isEmpty(paramString))
			localObject = photo.getPath();
		mZoomImageView.setTag(R.id.image_loader_url_tag, localObject);
		if ((canAnimate(paramLayoutInflater, paramViewGroup, paramLoadingOverlay))
				&& (paramLoadingOverlay != null)) {
			paramLoadingOverlay.show(paramLayoutInflater, paramViewGroup);
			paramLoadingOverlay.setTextVisible(false);
			paramLoadingOverlay.setBackgroundColor(Color.argb(192, 192, 192,
					192));
			paramLoadingOverlay.matchSizeTo(mZoomImageView);
			// Runs before the new overlay is tagged, so it hides any overlay left on this view by
			// an earlier load.
			setLoading(mZoomImageView, true);
			mZoomImageView.setTag(R.id.animation_mgr_tag_id,
					paramLoadingOverlay);
		}
		String pathUri = null;
		if (!AlbumApplication.isEnabled()) {
			com.d.a.imageloader.ImageLoader.ImageSize localImageSize1 = new com.d.a.imageloader.ImageLoader.ImageSize();
			localImageSize1.width = targetWidht;
			localImageSize1.height = targetHeight;
			// The key is the source plus photo.toString(), so the same path with a different photo
			// description gives a different key.
			pathUri = new StringBuilder()
					.append((String) localObject).append(photo.toString())
					.toString();
			com.d.a.imageloader.ImageLoader.getInstance().displayImage(pathUri,
					(String) localObject, photo.getPhotoId(), mZoomImageView,
					localImageSize1, localPhotoLoadListener);
			return;
		} else {
			com.d.a.imageloader2.ImageLoader.ImageSize localImageSize2 = new com.d.a.imageloader2.ImageLoader.ImageSize();
			localImageSize2.width = targetWidht;
			localImageSize2.height = targetHeight;
			pathUri = new StringBuilder()
					.append((String) localObject).append(photo.toString())
					.toString();
			com.d.a.imageloader2.ImageLoader.getInstance().display(
					pathUri, (String) localObject, photo.getPhotoId(),
					mZoomImageView, localImageSize2, localPhotoLoadListener);
		}

	}

	public static void sortByTime(ArrayList<Photo> paramArrayList) {
		Collections.sort(paramArrayList, new TimeDescComparator());
	}

	private static boolean canAnimate(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, LoadingOverlay paramLoadingOverlay) {
		return (paramLayoutInflater != null) && (paramViewGroup != null)
				&& (paramLoadingOverlay != null);
	}

	/**
	 * Width fills the screen minus the margins, and height keeps the source ratio. Example: a 1080
	 * screen with margins of 20 and 20 gives width 1040, and an 800x600 source then gives height
	 * 600*1040/800 = 780. Non-positive sizes or a null view change nothing.
	 */
	static void resizeView(View mZoomImageView, int mZoomImageView1,
			int paramInt2, View paramView) {
		if ((mZoomImageView1 <= 0) || (paramInt2 <= 0) || (mZoomImageView == null))
			return;
		ViewGroup.MarginLayoutParams localMarginLayoutParams = (ViewGroup.MarginLayoutParams) mZoomImageView
				.getLayoutParams();
		if (localMarginLayoutParams == null)
			return;
		localMarginLayoutParams.width = (AlbumApplication.getInstance()
				.getScreenWidth() - localMarginLayoutParams.leftMargin - localMarginLayoutParams.rightMargin);
		int i = paramInt2 * localMarginLayoutParams.width;
		localMarginLayoutParams.height = (i / mZoomImageView1);
		mZoomImageView.setLayoutParams(localMarginLayoutParams);
		// The optional view is hidden once the image view has been sized.
		if (paramView != null)
			paramView.setVisibility(4);
		mZoomImageView.setVisibility(0);
		mZoomImageView.requestLayout();
	}

	static void setLoading(View paramView, boolean paramBoolean) {
		LoadingOverlay localLoadingOverlay = getAnimator(paramView);
		if (localLoadingOverlay != null) {
			// true hides the overlay at once. false resizes it to the view and fades it out.
			if (paramBoolean) {
				localLoadingOverlay.hide();
				return;
			} else {
				localLoadingOverlay.matchSizeTo(paramView);
				localLoadingOverlay.fadeOut();
			}
		}

	}

	/**
	 * Sorts newest first, and equal timestamps compare equal. Comparing instead of subtracting
	 * avoids long overflow in the int result.
	 */
	private static class TimeDescComparator implements Comparator<Object> {

		@Override
		public int compare(Object paramObject1, Object paramObject2) {
			Photo localPhoto1 = (Photo) paramObject1;
			Photo localPhoto2 = (Photo) paramObject2;
			if (localPhoto1.timestamp > localPhoto2.timestamp)
				return -1;
			if (localPhoto1.timestamp < localPhoto2.timestamp)
				return 1;
			return 0;
		}
	}
}

/*
 * Loads photos into list ImageViews and keeps their size and loading overlay in step. loadPhoto
 * pre-sizes the view from the thumbnail size and clears its bitmap. It tags the view with the
 * source url, optionally shows an overlay, then starts one of two image loaders chosen by
 * AlbumApplication.isEnabled(). A PhotoLoadListener reads the url tag and overlay tag, resizes the
 * view to the real bitmap and fades the overlay. Views must use MarginLayoutParams for resizing to
 * work. sortByTime orders photo lists newest first.
 */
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

	private static com.zenvaren.albumapp.extendui.LoadingOverlay getLoadingOverlay(
			View view) {
		// A missing tag gives null. A failed cast or any other exception also gives null instead
		// of propagating.
		try {
			return (LoadingOverlay) view
					.getTag(R.id.animation_mgr_tag_id);
		} catch (Exception e) {
		}
		return null;
	}

	public static void displayPhoto(Photo photo, ImageView imageView,
			View viewToHide) {
		// Uses the application's target size and no inflater, parent or overlay, so no overlay is
		// shown.
		displayPhoto(photo, imageView, viewToHide, AlbumApplication
				.getInstance().getTargetWidth(), AlbumApplication
				.getInstance().getTargetHeight(), null, null, null);
	}

	public static void displayPhoto(Photo photo, ImageView imageView,
			View viewToHide, int targetWidth, int targetHeight,
			LayoutInflater inflater, ViewGroup parent,
			LoadingOverlay overlay) {
		// A null url makes loadPhoto fall back to the photo's own path.
		loadPhoto(null, photo, imageView, viewToHide, targetWidth,
				targetHeight, inflater, parent,
				overlay);
	}

	public static void loadPhoto(String url, Photo photo,
			ImageView imageView, View viewToHide, int targetWidth,
			int targetHeight, LayoutInflater inflater,
			ViewGroup parent, LoadingOverlay overlay) {
		PhotoLoadListener listener = new PhotoLoadListener(
				viewToHide);
		// When getCreateTime() returns 90 or 270, thumbnail width and height are swapped for this
		// first sizing.
		if ((photo.getCreateTime() == 90L)
				|| (photo.getCreateTime() == 270L))
			resizeView(imageView, (int) photo.getThumbHeight(),
					(int) photo.getThumbWidth(), null);
		else
			resizeView(imageView, (int) photo.getThumbWidth(),
					(int) photo.getThumbHeight(), null);
		// Clears any previous bitmap so the view shows nothing until the new image arrives.
		imageView.setImageBitmap(null);
		String source = url;
		if (AppUtil.isEmpty(url))
			source = photo.getPath();
		// shouldSetBitmap in PhotoLoadListener compares against this tag and accepts only a result
		// for the same source.
		imageView.setTag(R.id.image_loader_url_tag, source);
		// An overlay is shown only when inflater, parent and overlay are all non-null.
		if ((canAnimate(inflater, parent, overlay))
				&& (overlay != null)) {
			overlay.show(inflater, parent);
			overlay.setTextVisible(false);
			// Grey at alpha 192 of 255, so the image shows partly through.
			overlay.setBackgroundColor(Color.argb(192, 192, 192,
					192));
			overlay.matchSizeTo(imageView);
			// At this point the tag still holds any earlier overlay, which is hidden at once
			// before the new one is stored under the same key.
			hideLoadingOverlay(imageView, true);
			imageView.setTag(R.id.animation_mgr_tag_id,
					overlay);
		}
		String pathUri = null;
		// Both branches build the same request: target size, a key of source followed by
		// photo.toString(), the source and the photo id.
		if (!AlbumApplication.isEnabled()) {
			com.d.a.imageloader.ImageLoader.ImageSize imageSize = new com.d.a.imageloader.ImageLoader.ImageSize();
			imageSize.width = targetWidth;
			imageSize.height = targetHeight;
			pathUri = new StringBuilder()
					.append(source).append(photo.toString())
					.toString();
			com.d.a.imageloader.ImageLoader.getInstance().displayImage(pathUri,
					source, photo.getPhotoId(), imageView,
					imageSize, listener);
			return;
		} else {
			com.d.a.imageloader2.ImageLoader.ImageSize imageSize = new com.d.a.imageloader2.ImageLoader.ImageSize();
			imageSize.width = targetWidth;
			imageSize.height = targetHeight;
			pathUri = new StringBuilder()
					.append(source).append(photo.toString())
					.toString();
			com.d.a.imageloader2.ImageLoader.getInstance().display(
					pathUri, source, photo.getPhotoId(),
					imageView, imageSize, listener);
		}

	}

	/**
	 * Sorts in place by timestamp, newest first.
	 */
	public static void sortByTime(ArrayList<Photo> photos) {
		Collections.sort(photos, new TimeDescComparator());
	}

	/**
	 * True only when inflater, parent and overlay are all present.
	 */
	private static boolean canAnimate(LayoutInflater inflater,
			ViewGroup parent, LoadingOverlay overlay) {
		return (inflater != null) && (parent != null)
				&& (overlay != null);
	}

	/**
	 * Makes the view span the screen width minus its side margins and keeps the given aspect
	 * ratio. For a 1080 screen, 20 and 20 margins and an 800x600 image, width is 1040 and height
	 * is 600*1040/800 = 780. Zero or negative sizes, a null view or null params change nothing,
	 * and viewToHide is hidden only when the resize happens. The integer division truncates.
	 */
	static void resizeView(View imageView, int width,
			int height, View viewToHide) {
		if ((width <= 0) || (height <= 0) || (imageView == null))
			return;
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView
				.getLayoutParams();
		if (params == null)
			return;
		params.width = (AlbumApplication.getInstance()
				.getScreenWidth() - params.leftMargin - params.rightMargin);
		params.height = (height * params.width / width);
		imageView.setLayoutParams(params);
		if (viewToHide != null)
			viewToHide.setVisibility(View.INVISIBLE);
		imageView.setVisibility(View.VISIBLE);
		imageView.requestLayout();
	}

	/**
	 * With immediately true the overlay hides at once. Otherwise it is sized to the view and fades
	 * out. A view without an overlay tag is left alone.
	 */
	static void hideLoadingOverlay(View view, boolean immediately) {
		LoadingOverlay overlay = getLoadingOverlay(view);
		if (overlay != null) {
			if (immediately) {
				overlay.hide();
				return;
			} else {
				overlay.matchSizeTo(view);
				overlay.fadeOut();
			}
		}

	}

	/**
	 * Orders photos by descending timestamp. Equal timestamps return 0, and Collections.sort is
	 * stable, so such photos keep their order.
	 */
	private static class TimeDescComparator implements Comparator<Object> {

		@Override
		public int compare(Object o1, Object o2) {
			Photo first = (Photo) o1;
			Photo second = (Photo) o2;
			// A timestamp of 200 against 100 returns -1, so the later photo sorts first.
			if (first.timestamp > second.timestamp)
				return -1;
			if (first.timestamp < second.timestamp)
				return 1;
			return 0;
		}
	}
}

/*
 * Shows one photo full screen from the "path" extra, using Universal Image Loader with memory and
 * disk caching. OnMoreClick opens a drop-down menu whose edit, delete and save items all share one
 * MenuClickListener. OnLeftButtonClick closes the screen.
 */
package com.zenvaren.albumapp.activity;

import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvaren.albumapp.R;

public class LargePhotoActivity extends BaseActivity {

	private DisplayImageOptions displayOptions;
	PopupWindow menuPopup;
	private OnClickListener menuClickListener;

	public void OnMoreClick(View v) {
		// The listener is created once and reused, but a new PopupWindow is inflated on every
		// call.
		if (menuClickListener == null) {
			menuClickListener = new MenuClickListener(this);
		}
		LayoutInflater inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		menuPopup = new PopupWindow(inflater.inflate(
				R.layout.large_photo_activity_menu, null),
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// An empty BitmapDrawable gives the popup a background, which PopupWindow needs before
		// outside touches can dismiss it.
		menuPopup.setBackgroundDrawable(new BitmapDrawable());
		menuPopup.setOutsideTouchable(true);
		View contentView = menuPopup.getContentView();
		if (null != contentView) {
			View tv = contentView.findViewById(R.id.edit_photo);
			if (tv != null) {
				tv.setClickable(true);
				tv.setOnClickListener(menuClickListener);
			}
			tv = contentView.findViewById(R.id.delete_photo);
			if (tv != null) {
				tv.setClickable(true);
				tv.setOnClickListener(menuClickListener);
			}
			tv = contentView.findViewById(R.id.save_photo);
			if (tv != null) {
				tv.setClickable(true);
				tv.setOnClickListener(menuClickListener);
			}
		}
		// The menu is anchored just below the view that was clicked.
		menuPopup.showAsDropDown(v);
	}

	public void OnZanClick(View v) {
		
	}

	public void OnCommentClick(View v) {

	}

	public void OnLeftButtonClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.large_photo_activity);

		// big_loading_pic shows both while loading and for an empty URI, and loading_failure shows
		// on error. considerExifParams rotates the bitmap using its EXIF orientation.
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.big_loading_pic)
				.showImageForEmptyUri(R.drawable.big_loading_pic)
				.showImageOnFail(R.drawable.loading_failure).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();

		Intent i = this.getIntent();
		if (i != null) {
			// The extra is passed to the loader unchanged, so it must already carry a URI scheme.
			// If it is null, the image view stays unset.
			String dir = i.getStringExtra("path");
			if (dir != null) {
				ImageView iv = (ImageView) findViewById(R.id.large_photo_imageview);
				if (iv != null) {
					ImageLoader.getInstance().displayImage(dir, iv,
							displayOptions);
				}
			}
		}
	}
}

/*
 * Shows a local image file named by the "path" extra. The checkbox is preset from the "check"
 * extra, and the back image is wired to BackClickListener2.
 */
package com.zenvaren.albumapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvaren.albumapp.R;

public class PhotoDetailsActivity extends BaseActivity {

	private DisplayImageOptions displayOptions;
	String imagePath;
	CheckBox checkBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_details_activity);

		View imageBack = findViewById(R.id.image_back);
		if (imageBack != null) {
			imageBack.setOnClickListener(new BackClickListener2(this));
		}

		checkBox = (CheckBox) findViewById(R.id.checkbox);

		Intent i = getIntent();
		if (i != null) {
			// If the "check" extra is missing, the checkbox starts unchecked.
			boolean checok = i.getBooleanExtra("check", false);
			if (checkBox != null) {
				checkBox.setChecked(checok);
			}
			imagePath = i.getStringExtra("path");
			if (imagePath != null) {
				// Display options are built only when a path is present. Loading and empty URIs
				// show big_loading_pic, and failures show loading_failure.
				this.displayOptions = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.big_loading_pic).showImageForEmptyUri(
								R.drawable.big_loading_pic).showImageOnFail(
								R.drawable.loading_failure).cacheInMemory(true).cacheOnDisk(true)
						.considerExifParams(true).build();

				ImageView iv = (ImageView) findViewById(R.id.photo_imageview);
				if (iv != null) {
					ImageLoader.getInstance().displayImage("file://" + imagePath, iv,
							this.displayOptions);
				}
			}
		}
	}
}

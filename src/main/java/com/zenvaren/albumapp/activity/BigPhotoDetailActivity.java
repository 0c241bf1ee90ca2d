/*
 * Shows one local photo full screen, looked up from the id in the launching intent, with a button
 * that closes the screen.
 */
package com.zenvaren.albumapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.data.MediaItem;
import com.zenvaren.albumapp.local.ui.PhotoDetailBinder;

public class BigPhotoDetailActivity extends StatAgentActivity {
	
	MediaItem photo;
	void loadPhoto() {
		Bundle data = getIntent().getExtras();  
		// With no extras the id falls back to 0; the long is narrowed to int for
		// LocalPhoto.fromId.
		long id = data != null ? data.getLong("id") : 0;
		LocalPhoto pho = LocalPhoto.fromId((int) id);
		photo = AlbumApplication.getInstance().queryModel(pho);
	}
	
	void showPhotoView() {
		// If the lookup yields no photo, no content view is set at all.
		if(photo != null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	        View photoView = inflater.inflate(R.layout.photo_detail_activity, null);   
	        setContentView(photoView);
	        
	        ImageButton imageButton = (ImageButton)photoView.findViewById(R.id.cloud_button);
	        if(imageButton != null) {
	        	imageButton.setOnClickListener(new BigPhotoFinishListener(this));
	        }
			PhotoDetailBinder.bind(this, photoView, photo);
		}
	}
	@Override
	public void finish() {
		// The fullscreen flag added in onCreate is cleared before finishing, and the same
		// transition override is applied on exit as on entry.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.finish();
		overridePendingTransition(-1, -1);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(-1, -1);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		loadPhoto();
		showPhotoView();
	}
}

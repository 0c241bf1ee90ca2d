/*
 * Shows the album-change messages layout under a title bar that has a return button, no more
 * button and a localized title. Tapping the title closes the screen, and an extra icon button is
 * added to the bar.
 */
package com.zenvaren.albumapp.activity;

import android.os.Bundle;
import android.view.View;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.fragment.XActionBar;

public class MessagesAlbumChangeActivity extends BaseActivity {

     @Override
     protected void onCreate(Bundle savedInstanceState)
     {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.messages_album_change_activity);

		
		XActionBar titleBar = getTitleBar();
        // All title bar setup is skipped when getTitleBar() returns null.
        if (titleBar != null){
    	   titleBar.setReturnButtonVisible(true);
    	   titleBar.setMoreButtonVisible(false);
    	   titleBar.setTitle(getResources().getString(R.string.test_messages_album_change_activity_title));
    	   titleBar.setTitleClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	   
    	   titleBar.addIconButton(R.drawable.test_enter_album, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
			});
     	}
   }
}

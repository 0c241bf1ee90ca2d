/*
 * Shows the add-note screen for one album. onCreate inflates the layout and, when there is a
 * launching intent, registers this activity with the application under the extra_album_id value.
 * It then gives the title bar a done text button and a cancel listener on title clicks.
 */
package com.zenvaren.albumapp.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.fragment.XActionBar;

public class AlbumAddnoteActivity extends BaseActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_add_note_activity);

		Intent intent = getIntent();
		if (intent == null) {
			// With no intent the layout stays visible, but neither registration nor title bar
			// setup happens.
			return;
		}
		String albumId = intent.getStringExtra("extra_album_id");
		AlbumApplication.getInstance().registerActivity(albumId, this);

		XActionBar actionBar = getTitleBar();
		if (actionBar != null) {
			actionBar.setReturnButtonVisible(true);
			actionBar.setMoreButtonVisible(false);
			actionBar.setTitle(this.getResources().getString(R.string.album_addnote_title));
			actionBar.addTextButton(getResources().getString(R.string.album_addnote_done), new AddnoteFinishClickListener(this));
			actionBar.setTitleClickListener(new AddnoteCancelClickListener(this));
		}
	}
}

/*
 * Builds the join-album screen, where the user types an album id and asks for a search. Every edit
 * of the id field is copied into albumId. Both a tap on the search panel and any editor action
 * from the keyboard call searchAlbum. searchAlbum first checks the network and then applies a time
 * throttle before starting a background thread. The soft keyboard is kept visible so typing can
 * start at once.
 */
package com.zenvaren.albumapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;

public class JoinAlbumActivity extends BaseActivity {

	View albumSearchPanel;
	TextView searchText;
	EditText albumIdInput;
	String albumId = "";
	String searchKeyword = "";

	Handler handler;
	long lastSearchTime = 0;
	/**
	 * Shows the network_error toast when the network is down. Otherwise it starts a thread only if
	 * lastSearchTime is at least 5000 ms old. lastSearchTime starts at 0, so the first call always
	 * passes. After that, a call 3000 ms later does nothing and one 6000 ms later passes.
	 */
	final void searchAlbum() {
		if (!AlbumApplication.getInstance().isNetworkAvailable()) {
			AppUtil.showToast(this,
					getResources().getString(R.string.network_error), 1);
		} else {
			// searches at most once every five seconds
			if (Math.abs(System.currentTimeMillis() - lastSearchTime) < 1000 * 5) {

			} else {
				Thread th = new Thread(new Runnable() {

					@Override
					public void run() {

					}
				});
				th.start();
				// The time is stamped as the thread is launched, so the five-second window counts
				// from the start, not from when the thread ends.
				lastSearchTime = System.currentTimeMillis();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join_album_activity);

		View back = findViewById(R.id.goback);
		if (back != null) {
			back.setClickable(true);
			back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		albumIdInput = (EditText) findViewById(R.id.album_id);

		albumSearchPanel = findViewById(R.id.album_search_info_panel);
		if (albumSearchPanel != null) {
			searchText = (TextView) albumSearchPanel
					.findViewById(R.id.search_text);
			albumSearchPanel.setClickable(true);
			albumSearchPanel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					searchAlbum();
				}
			});
		}

		if (albumIdInput != null) {
			albumIdInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence text, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence text, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					if (editable != null) {
						// A null Editable falls back to an empty string, so albumId never becomes
						// null.
						albumId = editable.toString();
					} else {
						albumId = "";
					}
				}
			});

			albumIdInput
					.setOnEditorActionListener(new OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView textView,
								int actionId, KeyEvent event) {
							searchAlbum();
							// Returning false leaves the action unconsumed, so the framework still
							// runs its default handling after searchAlbum.
							return false;
						}
					});
		}

		// The soft keyboard is requested whenever this window gains input focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// A Handler built without a Looper binds to the current thread's looper, which is the main
		// thread here because onCreate runs on it.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg != null) {
					switch (msg.what) {
					case 0:
						break;
					case 1:
						break;
					}
				}
			}
		};
	}
}

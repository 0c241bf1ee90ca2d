/*
 * Shows an album's details before the user joins it. onCreate reads the launching intent. Unless
 * join_from equals join_from_search, it takes the join URL and either posts a serialized album
 * from the extras to ScanAlbumInfoHandler as message 1, or starts LoadAlbumInfoRunnable on a new
 * thread when no album was passed. The search path builds the album from separate extras and posts
 * it the same way. OnApplyjoin asks a logged-out user to log in through a dialog, and otherwise
 * starts ApplyJoinAlbumTask on a new thread.
 */
package com.zenvaren.albumapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.fragment.XActionBar;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.util.AppUtil;

public class ActivityScanAlbumInfo extends BaseActivity{
	/**
	 * Intent extra keys read in onCreate; whoever launches this screen must use the same strings.
	 */
	public static String JOIN_URL_KEY = "join_url";
	public static String JOIN_ALBUM_INFO_KEY = "join_albuminfo";
	public static String JOIN_FROM_KEY = "join_from";
	public static String JOIN_SZ_ID_KEY = "join_album_szId";

	public static String JOIN_ALBUM_NAME_KEY = "join_album_name";
	public static String JOIN_ALBUM_NUMBER_KEY = "join_album_number";
	public static String JOIN_ADMIN_NAME_KEY = "join_album_admin_name";
	public static String JOIN_CREATE_TIME_KEY = "join_album_create_time";
	public static String JOIN_MEMBER_COUNT_KEY = "join_album_membercount";
	public static String JOIN_PHOTO_COUNT_KEY = "join_album_photocount";
	public static String JOIN_COVER_IMG_KEY = "join_album_cover_img";
	public static String JOIN_FROM_SEARCH_VALUE = "join_from_search";
	
	
	TextView albumNameView, adminNameView, createTimeView, memberCountView, photoCountView;
	ImageView coverImageView;
	Button  applyButton;
	/**
	 * Can become null after onCreate when the join_from extra is absent; the check in onCreate
	 * allows for that.
	 */
	String fromType = "";

	/**
	 * Created in onCreate before the intent is read, so both sendMessage calls there always have a
	 * handler.
	 */
	Handler handler;
	String joinUrl = "";
	/**
	 * Only the search path sets szId; otherwise it stays "".
	 */
	String szId = "";
	
	/**
	 * A logged-out user gets a two-button dialog whose choice goes to ScanAlbumConfirmListener,
	 * and no request is made. A logged-in user sees the in-progress button text first, then the
	 * join request runs off the UI thread.
	 */
	public void OnApplyjoin(View v) {
    	
    	if(LoginManager.getInstance().isLoggedIn() == false){
    		AppUtil.showDialog(this,
    				AppUtil.getString(R.string.join_album), AppUtil.getString(R.string.join_album_dlg_content),
    				AppUtil.getString(R.string.login_now), AppUtil.getString(R.string.later_again), null,
    				new ScanAlbumConfirmListener(this));
	   		return;
    	}
		else {
			applyButton.setText(R.string.apply_join_album_ing);
			new Thread(new ApplyJoinAlbumTask(ActivityScanAlbumInfo.this)).start();
		}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_scan_album_info);

		XActionBar actionBar = getTitleBar();
		if(actionBar != null){
			actionBar.setReturnButtonVisible(true);
			actionBar.setMoreButtonVisible(false);
			actionBar.setTitle(this.getResources().getString(R.string.album_info_title));
			actionBar.setTitleClickListener(new ScanAlbumFinishListener(this));
		}
		
		albumNameView = (TextView)findViewById(R.id.album_name);
		adminNameView = (TextView)findViewById(R.id.admin_name);
		createTimeView = (TextView)findViewById(R.id.create_time);
		memberCountView = (TextView)findViewById(R.id.member_count);
		photoCountView = (TextView)findViewById(R.id.photo_count);
		applyButton = (Button)findViewById(R.id.button_apply_join);
		coverImageView = (ImageView)findViewById(R.id.imageViewCover);
		
		handler = new ScanAlbumInfoHandler(this);
		Intent intent = getIntent();
		if (intent != null) {
			fromType = intent.getStringExtra(JOIN_FROM_KEY);
			// Example: a missing extra or the value "scan" takes this branch. "JOIN_FROM_SEARCH"
			// goes to the search branch, because case is ignored.
			if (fromType == null || fromType.isEmpty() || fromType.compareToIgnoreCase(JOIN_FROM_SEARCH_VALUE) != 0) {
				joinUrl = intent.getStringExtra(JOIN_URL_KEY);
				AlbumContract.PhotoInfo info = (AlbumContract.PhotoInfo) intent.getSerializableExtra(JOIN_ALBUM_INFO_KEY);
				if (info == null) {
					new Thread(new LoadAlbumInfoRunnable(ActivityScanAlbumInfo.this)).start();
				} else {
					// Message code 1 carries the album as obj; the search path uses the same code,
					// so the handler gets both paths in the same form.
					handler.sendMessage(handler.obtainMessage(1, info));
				}
			} else {
				// The search path rebuilds the album from separate extras into reused fields. The
				// name goes in thumbnailUrl, the admin name in mimeType, the create time in
				// createTime, the member count in height, the photo count in size and the cover in
				// previewUrl. Missing counts become 0.
				AlbumContract.PhotoInfo photoInfo = new AlbumContract.PhotoInfo();
				photoInfo.thumbnailUrl = intent.getStringExtra(JOIN_ALBUM_NAME_KEY);
				photoInfo.mimeType = intent.getStringExtra(JOIN_ADMIN_NAME_KEY);
				photoInfo.createTime = intent.getStringExtra(JOIN_CREATE_TIME_KEY);
				photoInfo.height = intent.getIntExtra(JOIN_MEMBER_COUNT_KEY, 0);
				photoInfo.size = intent.getIntExtra(JOIN_PHOTO_COUNT_KEY, 0);
				photoInfo.previewUrl = intent.getStringExtra(JOIN_COVER_IMG_KEY);

				// getStringExtra returns null for a missing key, so joinUrl and szId can be null
				// here despite their "" defaults.
				joinUrl = intent.getStringExtra(JOIN_URL_KEY);
				szId = intent.getStringExtra(JOIN_SZ_ID_KEY);

				handler.sendMessage(handler.obtainMessage(1, photoInfo));
			}
		}
		
	}
	
}

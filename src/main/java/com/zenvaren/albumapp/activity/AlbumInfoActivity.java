/*
 * Shows the settings of one album passed in the extra_album_info serialized extra, and lets the
 * user edit them; without that extra the activity finishes at once. onCreate registers a local
 * receiver for cover and upload events, fills the views through refreshAlbumInfo, and wires the
 * no-disturb toggle and the quit button. Name and description edits run as AsyncTasks that call
 * the album API, update the local store and broadcast the change, then update the views on the UI
 * thread. Quitting runs on QuitAlbumThread, which reports to uiHandler with message 1 or 2.
 */
package com.zenvaren.albumapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.albumcovernew.CoverSelectActivity;
import com.zenvaren.albumapp.activity.fragment.XActionBar;
import com.zenvaren.albumapp.activity.member.AlbumMemberActivity;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.api.AlbumDataStore;
import com.zenvaren.albumapp.api.AlbumRemover;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.config.prefs.UserSettings;
import com.zenvaren.albumapp.shortcut.ShortcutUtil;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.EditTextDialog;

import java.util.ArrayList;

public class AlbumInfoActivity extends BaseActivity {
	TextView nameView, descView;
	ImageView coverImageView;
	Button  quitButton;
	ToggleButton noInterruptToggle = null;
	
	/**
	 * Uses the application context, so it can be called without an activity; LocalBroadcastManager
	 * delivers the album id only to receivers inside this process.
	 */
	static void broadcastNoDisturbChanged(String id){
		Intent intent = new Intent();
		intent.setAction("com.album.nodisturb.changed");
		intent.putExtra("extra_album_id", id);
		LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.album_info);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.album.cover.update.ok");
		filter.addAction("com.album.uploadAlbumOK");
		// refreshReceiver is already set here, because field initializers run at construction. It
		// is unregistered in onDestroy.
		LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).registerReceiver(refreshReceiver, filter);
		
		activityHelper = new ShortcutUtil(this);
		// quitButton must be found before refreshAlbumInfo runs, because refreshAlbumInfo sets its
		// text.
		quitButton = (Button)findViewById(R.id.button_quit_album);
		noInterruptToggle = (ToggleButton)findViewById(R.id.toggleButton_no_interrupt);
		
		XActionBar actionBar = getTitleBar();
		if(actionBar != null){
			actionBar.setReturnButtonVisible(true);
			actionBar.setMoreButtonVisible(false);
			actionBar.setTitle(this.getResources().getString(R.string.album_info_title));
			actionBar.setTitleClickListener(new AlbumInfoFinishClickListener(this));
		}
		
		Intent intent = getIntent();
		if (intent != null)
		{
			albumInfo = (AlbumContract.PhotoInfo)intent.getSerializableExtra("extra_album_info");
			if (albumInfo == null) {
				// Returning here skips the rest of onCreate, so uiHandler and the listeners are
				// never set; the receiver registered above is still removed in onDestroy.
				finish();
				return;
			} else {
				// Sets albumId and isAdmin, which the toggle below and QuitAlbumThread depend on.
				refreshAlbumInfo();

				AlbumApplication.getInstance().registerActivity(albumInfo.id, this);
			}
			
			// QuitAlbumThread reports to this handler; the quit listener is attached after this
			// line, so the handler exists before any quit can start.
			uiHandler = new AlbumInfoHandler(this);

			//免打扰
			noInterruptToggle.setChecked(!UserSettings.getInstance().isNewMsgPushEnabled(albumId));
			noInterruptToggle.setOnClickListener(new AlbumPrivacyClickListener(this));

			//退出相册
			quitButton.setOnClickListener(new AlbumQuitClickListener(this));
		}
	}
	
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Request code 1 comes from OnMemberManage. If the member screen reports
			// result_quit_album, the same flag is passed back to this screen's caller and this
			// screen finishes.
			switch (requestCode) {
				case 1:
					if (data != null && data.getBooleanExtra("result_quit_album", false)) {
						Intent intent = new Intent();
						intent.putExtra("result_quit_album", true);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
					break;

				default:
					break;
			}
		}
	}
	
	/**
	 * This field initializer runs at construction, before onCreate registers the receiver.
	 */
	private BroadcastReceiver refreshReceiver = new AlbumInfoUpdateReceiver(this);
	ShortcutUtil activityHelper;

	/**
	 * Copied from albumInfo.id by refreshAlbumInfo; both tasks use it to look up the local copy.
	 */
	String albumId = "";
	private Handler uiHandler;
	private String unusedTitle = "" ;
	/**
	 * Cached in refreshAlbumInfo; QuitAlbumThread uses it to choose between removing the whole
	 * album and removing only this user.
	 */
	boolean isAdmin = false;
	AlbumContract.PhotoInfo albumInfo = null;

	/**
	 *  修改相册说明的Task
	 *
	 */
    class UpdateDescriptionTask extends AsyncTask {
    	/**
    	 * Set on the background thread and read afterwards in onDescriptionUpdated, which decides
    	 * success by this field.
    	 */
    	private String newDescription = "";
		private int lastStatus = -1;
		private String lastError = "";
		
		/**
		 * Runs on the background thread. A null description returns null and makes no request. On
		 * API success the local copy gets the new text (the description is stored in originalUrl),
		 * a desc-update broadcast goes out keyed by albumInfo.url, and the text is returned. On
		 * failure both the field and the result become "".
		 */
		protected String updateDescription(String...descriptions) {
			newDescription = descriptions[0];			
			String resultDesc = null;
			if (newDescription != null) {
				AlbumApi request = UserCenterHelper.createRequest(AlbumApplication.getInstance());
				StringBuffer errorOut = new StringBuffer("");
				if (true == request.updateAlbumDesc(albumInfo.id, newDescription)) {
					AlbumContract.PhotoInfo storedAlbum = null;
					AlbumDataStore loader = UserCenterHelper.createLoader(AlbumInfoActivity.this);
					storedAlbum = loader.queryAlbumById(albumId, null);
					if (storedAlbum != null){
						storedAlbum.originalUrl = newDescription;
						loader.updateAlbum(storedAlbum, null);
					}

					//群组描述更新成功
					Intent intent = new Intent();
					intent.setAction("com.album.desc.update.ok");
					intent.putExtra("uuid", albumInfo.url);
					intent.putExtra("album_new_desc", newDescription);
					LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
					
					resultDesc = newDescription;
				} else {
					newDescription = "";
					resultDesc = "";
				}
			}

			return resultDesc;
		}
		
		/**
		 * Decides by the newDescription field rather than the result: non-empty updates albumInfo
		 * and the view, and null or empty shows the failure toast.
		 */
		protected void onDescriptionUpdated(String result){
			super.onPostExecute(result);
			
			if (!TextUtils.isEmpty(newDescription)){
				albumInfo.originalUrl = newDescription;
				descView.setText(newDescription);
			} else {
				AppUtil.showToast(AlbumInfoActivity.this,"修改相册位置失败！", Toast.LENGTH_SHORT);
			}
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			// Passes the first execute argument, cast to String, as a single-element varargs call.
			return updateDescription((String) params[0]);
		}

		@Override
		protected void onPostExecute(Object obj) {
			onDescriptionUpdated((String)obj);
		}
    }

    /**
	 * 打开封面选择
	 */
	final void openCoverSelect(){
		 CoverSelectActivity.start(this, albumInfo);
	 }

	/** 请求开始上传相册 */
	final void startUpload(){
		// Checks run in order: network first, then login. Only when both pass is the upload-start
		// broadcast sent, with the album's url as album_uuid; this screen starts no upload itself.
		if (!AlbumApplication.getInstance().isNetworkAvailable()) {
			AppUtil.showToast(this, getResources().getString(R.string.network_error),
					Toast.LENGTH_SHORT);
		} else if (!LoginManager.getInstance().isLoggedIn()) {
			LoginManager.getInstance().startLogin(this);
		} else {
			Intent intent = new Intent();
			intent.setAction("com.album.upload_start");
			intent.putExtra("album_uuid", albumInfo.url);
			LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
		}
	}
	 
	 /** 退出相册：单机相册直接移除，否则按管理员或成员身份请求服务端 */
	private class QuitAlbumThread extends Thread {
		@Override
		public void run() {
			// Returning here sends no message to uiHandler.
			if (albumInfo == null) return;
			
			boolean isSucc = false;
			// A single (local-only) album needs no server call and counts as removed.
			if (albumInfo.isSingle()) {
				isSucc = true;
			} else {
				AlbumApi request = UserCenterHelper.defaultRequest();
				// Without a default request isSucc stays false, and message 2 is sent.
				if (request != null) {
					if (isAdmin)
						isSucc = AlbumRemover.removeAlbum(request, albumInfo.id);
					else
						isSucc = AlbumRemover.removeAlbumForUser(request, albumInfo.id, null);
				}
			}
			
			if (isSucc) {
				//本地数据库群组删除
				AlbumDataStore dataStore = UserCenterHelper.createLoader(AlbumInfoActivity.this);
				if (dataStore != null){
					// The local row is deleted by albumInfo.url, not by id.
					dataStore.deleteAlbum(albumInfo.url, null);
				}
				
				//相册列表缓存更新。
				ArrayList<AlbumContract.PhotoInfo> albums = AlbumCache.getInstance().getAlbums();
				// ArrayList.remove(Object) matches by equals, so the cached entry is removed only
				// if PhotoInfo equality finds it; the list is then written back.
				albums.remove(albumInfo);
				AlbumCache.getInstance().setAlbums(albums);
				// Message 1 reports success and message 2 failure; each is sent once per run.
				uiHandler.sendEmptyMessage(1);
			} else {
				uiHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 *  修改相册名称的Task
	 *
	 */
    class UpdateNameTask extends AsyncTask {
    	private String newName = "";
		private int lastStatus = -1;
		private String lastError = "";
		
		/**
		 * Same flow as updateDescription, but the name lives in thumbnailUrl and the broadcast
		 * action is name.update.ok. On failure newName keeps the attempted value and only the
		 * result becomes "".
		 */
		protected String updateName(String...names) {
			newName = names[0];			
			String resultName = null;
			if (newName != null) {
				AlbumApi request = UserCenterHelper.createRequest(AlbumApplication.getInstance());
				StringBuffer errorOut = new StringBuffer("");
				if (true == request.updateAlbumName(albumInfo.id, newName)) {
					AlbumContract.PhotoInfo storedAlbum = null;
					AlbumDataStore loader = UserCenterHelper.createLoader(AlbumInfoActivity.this);
					storedAlbum = loader.queryAlbumById(albumId, null);
					if (storedAlbum != null){
						storedAlbum.thumbnailUrl = newName;
						loader.updateAlbum(storedAlbum, null);
					}

					//群组名称更新成功
					Intent intent = new Intent();
					intent.setAction("com.album.name.update.ok");
					intent.putExtra("uuid", albumInfo.url);
					intent.putExtra("album_new_name", newName);
					LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);

					resultName = newName;
				}else {
					resultName = "";
				}
			}
			return resultName;
		}
		
		/**
		 * The parameter hides the field, so success here depends on the returned result: "" or
		 * null shows the failure toast.
		 */
		protected void onNameUpdated(String newName){
			super.onPostExecute(newName);
			
			if (!TextUtils.isEmpty(newName)){
				albumInfo.thumbnailUrl = newName;
				nameView.setText(newName);
			} else {
				AppUtil.showToast(AlbumInfoActivity.this,"修改相册名称失败！", Toast.LENGTH_SHORT);
			}
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return updateName((String) params[0]);
		}

		@Override
		protected void onPostExecute(Object obj) {
			onNameUpdated((String)obj);
		}
    }
    
    protected boolean isAdminUser(){
		// Evaluated on each call, unlike the isAdmin value cached in refreshAlbumInfo.
		return LoginManager.getInstance().isAlbumAdmin(albumInfo);
	}
	
	/** 根据检查结果进行更新设置，管理员部分可操作 */
	void updateAdminPanel(){
		View panel = findViewById(R.id.admin_panel);
		if (panel != null){
			panel.setVisibility(isAdminUser() ? View.VISIBLE : View.GONE);
		}
	}
	
	/** 设置二维码图标和封面 */
	void setupHeader(){
		ImageView imageView = (ImageView)findViewById(R.id.QRCode);
		// INVISIBLE keeps the icon's space in the layout while the album is not on the server.
		if(!canShowQrCode()) {
			imageView.setVisibility(View.INVISIBLE);
		} else {
			imageView.setVisibility(View.VISIBLE);
		}
		
		coverImageView = (ImageView)findViewById(R.id.image_cover);
			if (coverImageView != null && albumInfo != null){
				ImageLoader.getInstance().displayImage(albumInfo.getPreviewUrl(), coverImageView);
				findViewById(R.id.image_cover_layout).setOnClickListener(new AlbumCoverClickListener(this));
			}
		}

	 public boolean canShowQrCode(){
		 // Dereferences albumInfo without a check; every caller runs after onCreate has made sure
		 // it is non-null.
		 return albumInfo.isOnServer();
	 }
	 
	 final void refreshAlbumInfo(){
		 albumId = albumInfo.id;
		 // Admin status is decided once here and drives both the admin name shown and the
		 // quit-button choice below.
		 isAdmin = LoginManager.getInstance().isAlbumAdmin(albumInfo);
		 
		 final TextView nameView = (TextView)findViewById(R.id.textViewName);
		 if (nameView != null) {
			nameView.setText(albumInfo.thumbnailUrl);
		 }
		 TextView adminNameView = (TextView)findViewById(R.id.textViewAdminName);
		 if (adminNameView != null) {
			 // An admin sees their own Qid; anyone else sees mimeType, which holds the admin name,
			 // as in the search path of ActivityScanAlbumInfo.
			 if (isAdmin)	adminNameView.setText(LoginManager.getInstance().getStore().getQid());
			 else	adminNameView.setText(albumInfo.mimeType);
		 }
		 // Example: null mimeType or height 1 (the member count) shows "remove album"; any other
		 // case, such as height 5, shows "quit from album".
		 if(albumInfo.mimeType == null ) {
			 quitButton.setText(R.string.remove_album);
		 } else if(albumInfo.height == 1) {
			 quitButton.setText(R.string.remove_album);
		 } else {
			 quitButton.setText(R.string.quit_from_album);
		 }
		 
		 setupHeader();
		 setupNameView();
		 setupDescView();

		 // Runs last, after the header and editable views are set up.
		 updateAdminPanel();
	 }
	
	 /** 修改说明 */
	void setupDescView(){
		descView = (TextView) findViewById(R.id.textView_desc);
		if (descView != null){
			// An empty description leaves the layout's default text in place.
			if (!TextUtils.isEmpty(albumInfo.originalUrl))
				descView.setText(albumInfo.originalUrl);
			findViewById(R.id.view_album_desc).setOnClickListener(new AlbumDescEditClickListener(this));
		}
	}
	
	void setupNameView(){
		nameView = (TextView) findViewById(R.id.textViewName);
		if (nameView != null){
			findViewById(R.id.view_album_name).setOnClickListener(new AlbumNameEditClickListener(this));
		}
	}
		
	/** Plays the special character warning animation in the dialog. */
	void showSpecialCharWarning(EditTextDialog dialog) {
		int animId = R.anim.special_char_warning;
		Animation animation = AnimationUtils.loadAnimation(this, animId);
		View target = dialog.findViewById(R.id.special_char_warning);
		target.startAnimation(animation);
	}
	
	/**
	 * Gates run in order: network, then an available request. Without a request, login starts only
	 * if the user is logged out, and the method returns either way. Next, an album not yet on the
	 * server gets a dialog, and only an uploaded album opens the QR popup.
	 */
	public void RCodeClick(View v){
		if (!AlbumApplication.getInstance().isNetworkAvailable())
		{
			AppUtil.showToast(this, getResources().getString(R.string.network_error),
					Toast.LENGTH_SHORT);
		} else {
			if (UserCenterHelper.defaultRequest() == null) {
				if (!LoginManager.getInstance().isLoggedIn())
					LoginManager.getInstance().startLogin(this);
				return;
			}
	
			//make sure uploaded first.
			 if (!canShowQrCode()){
		    	AppUtil.showDialog(this,
        		AppUtil.getString(R.string.qrcode_not_uploaded_album_title), AppUtil.getString(R.string.qrcode_not_uploaded_album_desc),
        			AppUtil.getString(R.string.share_not_uploaded_album_btn_on_text), AppUtil.getString(R.string.share_not_uploaded_album_btn_off_text),
        			null, new AlbumDismissDialogListener(this));
        } else {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			QrCodePopupWindow pop = new QrCodePopupWindow(this, inflater.inflate(R.layout.qr_code_activity, null), albumId,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			if (pop != null) {
				pop.setOutsideTouchable(true);
				// The popup is full-screen, built from the album id, and placed at the center of
				// the clicked view's window.
				pop.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		}
		}
	}
	/** 点击成员管理 */
	public void OnMemberManage(View v) {
		// Same network and request gates as RCodeClick; request code 1 links the member screen's
		// result to onActivityResult.
		if (!AlbumApplication.getInstance().isNetworkAvailable())
		{
			AppUtil.showToast(this, getResources().getString(R.string.network_error),
					Toast.LENGTH_SHORT);
		} else {
	
			if (UserCenterHelper.defaultRequest() == null) {
				if (!LoginManager.getInstance().isLoggedIn())
					LoginManager.getInstance().startLogin(this);
				return;
			}
	
			Intent i = new Intent(this, AlbumMemberActivity.class);
			i.putExtra("title", "成员管理");
			Bundle b = new Bundle();
			b.putSerializable("album_info", albumInfo);
			i.putExtras(b);
			
			if (LoginManager.getInstance().isLoggedIn()){
				// The caller's username goes in only when logged in; otherwise the extra is left
				// out.
				i.putExtra("call", LoginManager.getInstance().getStore().getUsername());
			}
			startActivityForResult(i, 1);
		}
	}
	
	public void OnPermissionManage(View v) {
		// Opens the permission screen with no album extras.
		Intent i = new Intent(this, AlbumMemberPermissionActivity.class);
		
		startActivity(i);
	}
	
	public void OnQuitAlbum(View v) {
		new QuitAlbumThread().start();
		// Disabling the button right after starting the thread stops a second tap from starting
		// another quit.
		quitButton.setEnabled(false);
	}
		
}

/*
 * Screen where the user reviews local photos chosen for an album before publishing them. A static
 * starter builds an intent that carries media ids and album data. onCreate reads those extras,
 * turns each id into a Photo in photoList, then wires up the adapter and the publish and back
 * buttons. Backing out goes through a confirmation dialog. Publishing sends a close broadcast,
 * shows a loading dialog and runs AddPhotosTask on a new thread. Helper listener classes in this
 * package hold this activity and read and write its package-private fields directly.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.assistant.ui.AlbumPickerHelper;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.extendui.PullRefreshListView;
import com.zenvaren.albumapp.local.data.LocalMediaItem;
import com.zenvaren.albumapp.local.data.MediaItem;
import com.zenvaren.albumapp.local.local_album.ui.AlbumUtils;
import com.zenvaren.albumapp.usercenter.RegistOrLoginCenter.SizedDialog;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.ClickUtil;
import com.zenvaren.albumapp.util.ImageUtils;
import com.zenvaren.albumapp.util.LoadingDialog;

import java.util.ArrayList;

/**
 * 发布前编辑所选本地照片信息的页面
 */
public class ModifyTempPhotoInfoActivity extends ModifyTempPhotoBaseActivity {

	boolean isAddPhotosMode = false; /* 添加照片模式 */
	boolean isFromShare = false;
	String albumName;
	String albumUuid;
	/**
	 * Set and cleared by LoadingStateListenerImpl.
	 */
	LoadingDialog loadingDialog;
	private PullRefreshListView listView;
	TextView nextStepButton;

	/**
	 * Album the photos go into; it stays null when the screen is started by startForCreatedAlbum
	 * or startFromShare.
	 */
	PhotoInfoCatalog.PhotoInfo albumInfo = null;
	private SizedDialog loginCallback = null;

	/** 无网络提示 */
	private LinearLayout netErrorLayout;

	/**
	 * Reads the launch extras; missing booleans default to false, and this also overwrites the
	 * shared static isFromCreated.
	 */
	private void loadIntentData() {
		Intent it = getIntent();
		if (it != null) {
			isFromCreated = it.getBooleanExtra("isFromCreated", false);
			albumName = it.getStringExtra("name");
			albumUuid = it.getStringExtra("uuid");
			isAddPhotosMode = it.getBooleanExtra("is_add_photos_mode", false);
			isFromShare = it.getBooleanExtra("is_fromshare", false);
			albumInfo = (PhotoInfoCatalog.PhotoInfo) it.getSerializableExtra("extra_album_info");
			ArrayList<Integer> localPhotos = it.getIntegerArrayListExtra("local_photo_list");
			if (localPhotos != null) {
				for (int i = 0; i < localPhotos.size(); i++) {
					// Ids with no media item are skipped, and so are items that are not a
					// MediaItem.
					LocalMediaItem item = AlbumUtils.getMediaItemById(localPhotos.get(i));
					if (item != null) {
						try {
							MediaItem mediaItem = (MediaItem) item;
							// Each photo gets a fresh uuid from ImageUtils, and its place is set
							// from its capture time.
							Photo photo = new Photo(mediaItem.dateTaken, mediaItem.getTimestamp(), mediaItem.getFilePath(),
									mediaItem.displayName, "", mediaItem.size, mediaItem.getWidth(), mediaItem.getHeight(),
									mediaItem.latitude, mediaItem.longitude, "", "", mediaItem.orientation,
									0, ImageUtils.randomUuid());
							photo.place = AlbumApplication.formatTimestamp(mediaItem.dateTaken);
							photoList.add(photo);
						} catch (ClassCastException e) {
							/* ignore */
						}
					}
				}
			}
		}
	}

	/**
	 * Starts the screen for an existing album; nothing happens when context or photos is null. The
	 * name extra carries albumInfo.thumbnailUrl and the uuid extra carries albumInfo.url.
	 */
	public static void startWithAlbum(Context context, PhotoInfoCatalog.PhotoInfo albumInfo,
									  ArrayList<Integer> photos, boolean is_addphotos) {
		if (context != null && photos != null) {
			Intent intent = new Intent(context, ModifyTempPhotoInfoActivity.class);
			intent.putIntegerArrayListExtra("local_photo_list", photos);
			intent.putExtra("extra_album_info",albumInfo);
			intent.putExtra("name", albumInfo.thumbnailUrl);
			intent.putExtra("uuid", albumInfo.url);
			intent.putExtra("is_add_photos_mode", is_addphotos);
			context.startActivity(intent);
		}
	}

	/**
	 * Same as startWithAlbum, plus the share flag that QuitDialogListener reads.
	 */
	public static void startWithAlbumAndShare(Context context,
											  PhotoInfoCatalog.PhotoInfo albumInfo,
											  ArrayList<Integer> photos, boolean is_addphotos,boolean isFromShare) {
		if (context != null && photos != null) {
			Intent intent = new Intent(context, ModifyTempPhotoInfoActivity.class);
			intent.putIntegerArrayListExtra("local_photo_list", photos);
			intent.putExtra("name", albumInfo.thumbnailUrl);
			intent.putExtra("extra_album_info", albumInfo);
			intent.putExtra("uuid", albumInfo.url);
			intent.putExtra("is_add_photos_mode", is_addphotos);
			intent.putExtra("is_fromshare", isFromShare);
			context.startActivity(intent);
		}
	}

	/**
	 * Starts the screen for a newly created album, with a name but no album info. Type 1 sets the
	 * static flag to true; any other type passes on whatever value the flag already holds.
	 */
	public static void startForCreatedAlbum(Context context, String albumName, ArrayList<Integer> photos, int type) {
		if (context != null && photos != null) {
			if (type == 1) {
				isFromCreated = true;
			}
			Intent intent = new Intent(context, ModifyTempPhotoInfoActivity.class);
			intent.putIntegerArrayListExtra("local_photo_list", photos);
			intent.putExtra("name", albumName);
			intent.putExtra("isFromCreated", isFromCreated);
			context.startActivity(intent);
		}
	}

	/**
	 * Starts the screen from the share flow with an album name only.
	 */
	public static void startFromShare(Context context, String albumName,
									  ArrayList<Integer> photos, boolean isFromShare) {
		if (context != null && photos != null) {
			Intent intent = new Intent(context, ModifyTempPhotoInfoActivity.class);
			intent.putIntegerArrayListExtra("local_photo_list", photos);
			intent.putExtra("name", albumName);
			intent.putExtra("is_fromshare", isFromShare);
			context.startActivity(intent);
		}
	}

	/** 点击返回键提示是否放弃修改当前相册 */
	final void showExitConfirm() {
	    DialogInterface.OnClickListener callback = new QuitDialogListener(this);
		AppUtil.showCancelableDialog(this,AppUtil.getString(R.string.edit_cancel_tip_title),
				AppUtil.getString(R.string.edit_cancel_tip_context),
				AppUtil.getString(R.string.confirm),
				AppUtil.getString(R.string.cancel), false,callback );
	}

	/**
	 * Sends a local msg_close broadcast, then shows the loading dialog and starts the add task off
	 * the main thread.
	 */
	final void publish() {
		Intent intent = new Intent();
		intent.setAction("msg_close");
		LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
		publishFinished = true;
		loadingStateListener.onShowDialog();
		new Thread(new AddPhotosTask(this)).start();
	}

	/**
	 * Must run after loadIntentData, because the adapter is filled here only when photoList
	 * already holds photos.
	 */
	private void initViews() {
		findViewById(R.id.back_tv).setOnClickListener(backClickListener);
		nextStepButton = (TextView) findViewById(R.id.next_step);
		nextStepButton.setTextColor(getResources().getColor(R.color.local_album_guide_bg));
		nextStepButton.setOnClickListener(publishClickListener);
		nextStepButton.setText(AppUtil.getString(R.string.release_btn));
		listAdapter = new ModifyAlbumInblukAdapter(this, "");
		listView = (PullRefreshListView) findViewById(R.id.listViewVerify);
		if (listView != null) {
			listView.setDividerHeight(0);
			listView.setClickable(false);
			listView.setAdapter(listAdapter);
		}
		if (photoList != null && photoList.size() > 0) {
			listAdapter.setPhotos(photoList);
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * These listeners are created during construction, so they exist before onCreate calls
	 * initViews.
	 */
	private View.OnClickListener backClickListener = new BackClickListener(this);

	/** 点击发布按钮 */
	private View.OnClickListener publishClickListener = new PublishClickListener(this);

	/** 处理加载图标显示状态 */
	AlbumPickerHelper.LoadingDialogs.LoadingDialogCallbacks loadingStateListener =
			new LoadingStateListenerImpl(this);

	boolean publishFinished = true;

	@Override
	public void onBackPressed() {
		// A press that ClickUtil reports as rapid is ignored.
		if (!ClickUtil.isRapidClick()) {
			showExitConfirm();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base onCreate has already set the content view, which the network banner lookup
		// needs.
		netErrorLayout = (LinearLayout) findViewById(R.id.linear_layout_net_un_connect);
		if (AlbumApplication.getInstance().isNetworkAvailable()) {
			netErrorLayout.setVisibility(View.GONE);
		} else {
			netErrorLayout.setVisibility(View.VISIBLE);
		}
		// Extras are read before the views are built, so the adapter receives the loaded photos.
		loadIntentData();
		initViews();
		listChangeListener = new PublishButtonStateListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}

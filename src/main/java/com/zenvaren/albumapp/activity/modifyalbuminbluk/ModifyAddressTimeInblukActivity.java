/*
 * Shows an album's photos for batch changes, then applies the edits and deletions. On creation it
 * reads the album from the intent and lists the photos saved on the device. Unless the album is
 * local-only, it then pages the rest from the server twenty at a time through LoadPageTask,
 * appending each page to photoList and the adapter. A connectivity receiver and the error panel's
 * retry hook both call loadPhotos again. BatchModifyTask sends each changed or deleted photo
 * either to the local store or to the server, based on isNormal, broadcasts the results, and then
 * closes the screen or starts an upload depending on its mode.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumDataStore;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.api.PhotoInfoCatalog.PhotoInfo;
import com.zenvaren.albumapp.api.cache.PhotoCache;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.extendui.LoadingOverlay;
import com.zenvaren.albumapp.extendui.PullRefreshListView;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.usercenter.RegistOrLoginCenter.SizedDialog;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.ClickUtil;

import java.util.ArrayList;

/**
 * Acts as the error panel's retry callback and as the list's refresh and load-more listener, so
 * retries and refreshes all end in loadPhotos or in ending the list's load-more state.
 */
public class ModifyAddressTimeInblukActivity extends ModifyTempPhotoBaseActivity implements ErrorPanel.RetryCallback,
		PullRefreshListView.OnLastItemVisibleListener, PullRefreshListView.OnRefreshListener {

	/**
	 * Comes from the "local_or_net" extra; when true, loadPhotos never starts a network load and
	 * the list holds only the photos from the local store.
	 */
	private boolean localOnly = false;
	/**
	 * This code only ever sets it to true, once a page comes back short or the album is
	 * local-only; after that a refresh just ends load-more instead of loading.
	 */
	private boolean noMoreData = false;
	private PullRefreshListView listView;

	/**
	 * Paging position passed to every getResourceList call; it starts empty and is the same buffer
	 * for every LoadPageTask on this screen.
	 */
	private StringBuffer pageCursor = new StringBuffer("");

	/**
	 * Static so launch can set it before this screen exists; a finished batch uses it to reload
	 * the album screen, and onDestroy clears it.
	 */
	private static AlbumActivity albumActivity;
	private SizedDialog loadingDialog = null;

	private LoadingOverlay loadingOverlay = new LoadingOverlay();
	private ErrorPanel errorPanel = new ErrorPanel();
	private Handler handler = null;

	private LinearLayout networkTipLayout;
	/**
	 * Last connectivity state the receiver acted on, so repeated broadcasts with the same state do
	 * nothing.
	 */
	private boolean networkConnected = false;

	private android.view.View.OnClickListener backClickListener = new ConfirmClickListener(this);
	private android.view.View.OnClickListener nextClickListener = new BatchSubmitListener(this);

	private NetworkReceiver networkReceiver = new NetworkReceiver();

	private String albumId;
	private String albumUuid;
	private PhotoInfo albumInfo;

	/**
	 * Casts the context to AlbumActivity, so callers must pass that screen; with a null context or
	 * album nothing starts and null is returned.
	 */
	public static Intent launch(Context context, PhotoInfo albumInfo) {
		Intent intent = null;
		if (context != null && albumInfo != null) {
			albumActivity = (AlbumActivity) context;
			intent = new Intent(context, ModifyAddressTimeInblukActivity.class);
			putAlbumExtras(intent, albumInfo);
			context.startActivity(intent);
		}
		return intent;
	}

	/**
	 * Besides the serialized album, copies several of its fields as separate extras;
	 * readIntentExtras reads back only the album object and the "local_or_net" flag.
	 */
	private static void putAlbumExtras(Intent intent, PhotoInfo albumInfo) {

		if (albumInfo != null) {

			intent.putExtra("extra_album_info", albumInfo);
			intent.putExtra("coverurl", albumInfo.getPreviewUrl());
			intent.putExtra("id", albumInfo.id);
			intent.putExtra("uuid", albumInfo.url);
			intent.putExtra("name", albumInfo.thumbnailUrl);
			intent.putExtra("local_or_net", albumInfo.isSingle());
		}
	}

	/**
	 * When reuslt is true, each photo is first dropped from PhotoCache; either way a local
	 * broadcast carries the photos and their count, with an action naming success or failure.
	 */
	private void sendDeleteResult(boolean reuslt, ArrayList<Photo> photos) {
		if (photos == null && photos.size() == 0)
			return;

		if (reuslt) {
			for (int i = 0; i < photos.size(); i++) {
				PhotoCache.getInstance().removePhoto(photos.get(i));
			}
		}
		Intent intent = new Intent();
		if (reuslt)
			intent.setAction("msg_photo_operater_delete_inbluk_success");
		else
			intent.setAction("msg_photo_operater_delete_inbluk_faild");
		Bundle bundle = new Bundle();
		bundle.putSerializable("photo_operater_key_photo_infos", photos);
		intent.putExtra("photo_operater_key_photo_count", photos.size());
		intent.putExtras(bundle);
		LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);

	}

	/**
	 * Updates each photo in PhotoCache, then sends the list in a modify-success broadcast; unlike
	 * sendDeleteResult it sends no count.
	 */
	private void sendModifyResult(ArrayList<Photo> photos) {
		if (photos == null && photos.size() == 0)
			return;

		for (int i = 0; i < photos.size(); i++) {
			PhotoCache.getInstance().updatePhoto(photos.get(i));
		}

		Intent intent = new Intent();
		intent.setAction("msg_photo_operater_modify_inbluk_success");
		Bundle bundle = new Bundle();
		bundle.putSerializable("photo_operater_key_photo_infos", photos);

		intent.putExtras(bundle);
		LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);

	}

	private void setNoMoreData(boolean reachEnd) {
		noMoreData = reachEnd;
	}

	/**
	 * The album ids, local-only flag and handler are set only when the album object is present;
	 * otherwise they keep their defaults.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (null != intent) {
			albumInfo = (PhotoInfo) intent.getSerializableExtra("extra_album_info");
			if (null != albumInfo) {
				albumId = albumInfo.id;
				albumUuid = albumInfo.url;
				localOnly = intent.getBooleanExtra("local_or_net", false);
				handler = new ActivityHandler(this);
			}
		}
	}

	final void showCancelDialog() {
		AppUtil.showCancelableDialog(this, AppUtil.getString(R.string.edit_cancel_tip_title),
				AppUtil.getString(R.string.edit_cancel_tip_context), AppUtil.getString(R.string.confirm),
				AppUtil.getString(R.string.cancel), false, new ExitDialogListener(this));
	}

	private void initViews() {

		findViewById(R.id.back_tv).setOnClickListener(backClickListener);
		TextView nextText = (TextView) findViewById(R.id.next_step);
		nextText.setOnClickListener(nextClickListener);

		// The overlay only appears over an empty list; loadLocalPhotos or a loaded page fades it
		// out.
		if (photoList.isEmpty()) {
			loadingOverlay.show(this, (FrameLayout) findViewById(R.id.address_list_frame_layout));
		}

		listAdapter = new ModifyAlbumInblukAdapter(this, albumUuid);

		listView = (PullRefreshListView) findViewById(R.id.listViewVerify);
		if (listView != null) {
			listView.setOnRefreshListener(this);
			listView.setOnLastItemVisibleListener(this);
			listView.setDividerHeight(0);
			listView.setClickable(false);
			listView.setAdapter(listAdapter);
		}

		// Local photos go in first so they show while the first network page loads; fetched pages
		// are appended after them.
		loadLocalPhotos();
		loadPhotos();
	}

	/**
	 * Reads the stored photos for albumId and, if albumUuid is a different string, also those
	 * stored under albumUuid. Example: id "a" and uuid "b" give two queries whose results are
	 * concatenated; equal values give one query. The adapter is only updated when something was
	 * found.
	 */
	private void loadLocalPhotos() {
		AlbumDataStore loader = UserCenterHelper.createLoader(this);
		if (loader != null) {
			ArrayList<Photo> tempPhotos = loader.queryPhotos(albumId, 0, null);
			if (tempPhotos != null) {
				photoList.addAll(tempPhotos);
				if (!(albumId.compareTo(albumUuid) == 0)) {
					tempPhotos = loader.queryPhotos(albumUuid, 0, null);
					if (tempPhotos != null) {
						photoList.addAll(tempPhotos);
					}
				}
				if (photoList != null && photoList.size() > 0) {
					listAdapter.setPhotos(photoList);
					listAdapter.notifyDataSetChanged();
					if (loadingOverlay.isShowing())
						loadingOverlay.fadeOut();
				}
			}
		}
	}

	private boolean isNoMoreData() {
		return noMoreData;
	}

	/**
	 * Returns true only when a network page load was started; onRetry uses that to decide whether
	 * to swap the error panel for the overlay.
	 */
	private boolean loadPhotos() {

		if (localOnly) {
			// noMoreData must be set before onRefresh, which would otherwise call back into
			// loadPhotos; with it set, onRefresh just ends load-more.
			setNoMoreData(true);
			onRefresh();
			if (photoList == null || photoList.size() == 0) {
				// Error type 1 marks an empty album, which onRetry ignores; type 0 below is the
				// retryable failure.
				errorPanel.show(this, (FrameLayout) findViewById(R.id.address_list_frame_layout),
						1, "您没有发布任何照片哦", this);
				if (loadingOverlay.isShowing())
					loadingOverlay.fadeOut();
			}
		} else if (!AlbumApplication.getInstance().isNetworkAvailable()) {

			// When offline a toast always appears, but the error panel only covers an empty list,
			// so photos already shown stay visible.
			AppUtil.showToast(AlbumApplication.getInstance(),
					AlbumApplication.getStringById(R.string.network_error), Toast.LENGTH_SHORT);
			if (photoList == null || photoList.size() == 0) {
				errorPanel.show(this, (FrameLayout) findViewById(R.id.address_list_frame_layout),
						0, "获取数据失败，请稍后重试", this);
				if (loadingOverlay.isShowing())
					loadingOverlay.fadeOut();
			}
			return false;
		} else {
			final LoadPageTask loadPageTask = new LoadPageTask();
			// Wrapped in a String array because doInBackground casts its params to String[];
			// loadPage keeps only the first element.
			loadPageTask.execute(new String[] { "" });
			return true;
		}
		return false;
	}

	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onRetry(int errorType) {
		// Type 1 is the empty-album panel, which has nothing to retry.
		switch (errorType) {
		case 1:
			break;
		default:
			// If loading could not start, as when offline, the error panel stays and no overlay is
			// shown.
			if (true == loadPhotos()) {
				if (!loadingOverlay.isShowing())
					loadingOverlay.show(this, (FrameLayout) findViewById(R.id.address_list_frame_layout));
				errorPanel.hide();
			}
			break;
		}
	}

	public void showLoading(String msg) {
		// Any dialog still showing is dismissed first, so at most one loading dialog exists at a
		// time.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = new SizedDialog(this, R.layout.reg_login_dialog,
				R.style.login_main_Theme_dialog);
		ImageView processIcon = (ImageView) loadingDialog.findViewById(R.id.id_iv_processicon);
		if (null != processIcon) {
			processIcon.setBackgroundResource(R.drawable.anim_update);
			AnimationDrawable modifying = (AnimationDrawable) processIcon.getBackground();
			modifying.start();
		}
		TextView processMsg = (TextView) loadingDialog.findViewById(R.id.id_tv_processmsg);
		if (null != processMsg) {
			processMsg.setText(msg);
		}
		WindowManager.LayoutParams wl = loadingDialog.getWindow().getAttributes();
		wl.gravity = Gravity.CENTER;
		// show throws BadTokenException when the activity's window is no longer valid; the
		// exception is printed and the dialog is not shown.
		try {
			loadingDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLastItemVisible() {
		// Once the end has been reached, the list is not asked to load more.
		if (!isNoMoreData())
			listView.beginLoadMore();
	}

	@Override
	public void onRefresh() {
		// Also called internally after noMoreData is set, only to end the list's load-more state.
		if (!isNoMoreData()) {
			loadPhotos();
		} else {
			listView.endLoadMore();
		}
	}

	@Override
	public void onBackPressed() {
		// Rapid repeated presses are ignored, and back never finishes the screen directly but asks
		// for confirmation.
		if (!ClickUtil.isRapidClick()) {
			showCancelDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		networkTipLayout = (LinearLayout) findViewById(R.id.linear_layout_net_un_connect);
		networkTipLayout.setVisibility(View.GONE);
		// Recording the starting state keeps the receiver, which gets the current sticky
		// connectivity broadcast on registration, from requesting the pages again for a screen
		// that was already online.
		if (AlbumApplication.getInstance().isNetworkAvailable()) {
			networkConnected = true;
		}
		// Extras must be read before initViews, which uses albumId and albumUuid to build the
		// adapter and query local photos.
		readIntentExtras();
		initViews();

		// Registered last so that a broadcast delivered on registration finds the views and list
		// already set up.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(networkReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(networkReceiver);
		// Clearing the static reference stops it holding the album screen once this screen is
		// destroyed.
		if (albumActivity != null)
			albumActivity = null;
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public class NetworkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A non-null active network counts as connected here, while isNetworkAvailable decides
			// the tip; if the two disagree, the tip shows and loadPhotos reports the failure
			// itself.
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			// networkConnected is cleared when the network drops, so each reconnect hides the tip
			// and requests the network pages again.
			if (activeNetInfo != null && !networkConnected) {
				networkConnected = true;
				if (AlbumApplication.getInstance().isNetworkAvailable()) {
					networkTipLayout.setVisibility(View.GONE);
					errorPanel.hide();
				} else {
					networkTipLayout.setVisibility(View.VISIBLE);
				}
				loadPhotos();
			} else if (activeNetInfo == null && networkConnected) {
				networkConnected = false;
				networkTipLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Runs a batch of edits and deletions off the main thread; init must be called before execute
	 * to supply the lists and mode.
	 */
	class BatchModifyTask extends AsyncTask {
		private ArrayList<Photo> photosToModify;
		private ArrayList<Photo> photosToSubmit;
		private ArrayList<Photo> photosToRemove;
		/**
		 * Starts true, so a batch with nothing to send reports success; each step that runs
		 * overwrites it, so its final value is the outcome of the last step.
		 */
		private Boolean success = Boolean.valueOf(true);
		/**
		 * Set when the remove list is non-empty; onBatchDone then reports success even if success
		 * ended false.
		 */
		private Boolean hasRemoved = false;
		private int mode = 0;

		/**
		 * Its arguments are ignored. Steps run in order: modify, delete, then the deletedList
		 * updates.
		 */
		protected String doBatch(String... query) {
			Photo photoModified;
			ArrayList<Photo> normalModified = new ArrayList<Photo>();
			ArrayList<Photo> unormalModified = new ArrayList<Photo>();

			if (photosToRemove != null && photosToRemove.size() > 0) {
				hasRemoved = true;
			}

			// Example: three changed photos, two of them normal, give two local updates and one
			// server call with an array of one.
			if (photosToModify != null && photosToModify.size() > 0) {
				for (int i = 0; i < photosToModify.size(); i++) {
					photoModified = photosToModify.get(i);
					if (photoModified.isNormal()) {
						normalModified.add(photoModified);
					} else {
						unormalModified.add(photoModified);
					}
				}
			}

			if (normalModified.size() > 0) {
				AlbumDataStore loader = UserCenterHelper.createLoader(AlbumApplication.getInstance());
				for (int i = 0; i < normalModified.size(); i++) {
					// Each local update assigns success, so the broadcast below depends on the
					// last update in the list.
					success = loader.updatePhoto(normalModified.get(i), null);
				}

				if (success) {
					Intent intent = new Intent("com.album.modify.photo");
					LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
				}
			}

			// Non-normal photos go to the server in one updateResources call; only on success are
			// the cache updated and the modify broadcast sent.
			if (unormalModified.size() > 0) {
				AlbumApi albumApi = UserCenterHelper.createRequest(AlbumApplication.getInstance());
				if (null != albumApi) {

					Photo[] photos = new Photo[unormalModified.size()];
					for (int i = 0; i < unormalModified.size(); i++) {
						photos[i] = unormalModified.get(i);
					}

					success = albumApi.updateResources(photos);
					if (success) {
						sendModifyResult(unormalModified);
					}
				}
			}

			// The submit list holds the photos to delete, split the same way: normal ones are
			// deleted from the local store one by one, the others on the server by uid.
			ArrayList<Photo> normalSubmit = new ArrayList<Photo>();
			ArrayList<Photo> unormalSubmit = new ArrayList<Photo>();
			Photo photoSubmit;
			if (photosToSubmit != null && photosToSubmit.size() > 0) {
				for (int i = 0; i < photosToSubmit.size(); i++) {
					photoSubmit = photosToSubmit.get(i);
					if (photoSubmit.isNormal()) {
						normalSubmit.add(photoSubmit);
					} else {
						unormalSubmit.add(photoSubmit);
					}
				}
			}

			if (normalSubmit.size() > 0) {
				AlbumDataStore loader = UserCenterHelper.createLoader(AlbumApplication.getInstance());
				// Example: deletes returning false, true, false leave success true, and the whole
				// normalSubmit list is then broadcast as deleted.
				success = false;
				for (int i = 0; i < normalSubmit.size(); i++) {
					// Starting from false, the OR makes success true only if some delete
					// succeeded.
					success = (loader.deletePhoto(normalSubmit.get(i), null)) | success;
				}

				if (success) {
					sendDeleteResult(true, normalSubmit);
				}
			}

			if (unormalSubmit.size() > 0) {
				AlbumApi albumApi = UserCenterHelper.createRequest(AlbumApplication.getInstance());
				if (null != albumApi) {

					// Only uids are sent, together with albumId, and the whole list is reported
					// deleted when the call succeeds.
					String[] photos = new String[unormalSubmit.size()];
					for (int i = 0; i < unormalSubmit.size(); i++) {
						photos[i] = unormalSubmit.get(i).uid;
					}
					success = albumApi.deleteResources(albumId, photos);
					if (success) {
						sendDeleteResult(true, unormalSubmit);
					}
				}
			}

			// Entries in deletedList are edited images that replace their photos (the same uid) on
			// the server after the deletes, then the album is told to reload.
			if (deletedList.size() > 0 && deletedList != null) {
				AlbumApi albumApi = UserCenterHelper.createRequest(ModifyAddressTimeInblukActivity.this);
				if (null != albumApi) {
					for (int i = 0; i < deletedList.size(); i++) {
						albumApi.updateResource(deletedList.get(i));
					}
				}
				// The reload broadcast is sent whatever the update results were.
				Intent intent = new Intent();
				intent.setAction("com.album.loadOK");
				intent.putExtra("is_update", true);
				LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
			}
			return "";
		}

		protected void onBatchDone(String query) {
			// Failure is reported only when success ended false and the remove list was empty.
			if (true != success && true != hasRemoved) {
				AppUtil.showToast(ModifyAddressTimeInblukActivity.this, "批量修改失败");
			} else {
				if (ModifyAddressTimeInblukActivity.this != null) {
					AppUtil.showToast(ModifyAddressTimeInblukActivity.this, "批量修改成功");
					// albumActivity is null when this screen was not started through launch, and
					// the reload is then skipped.
					if (albumActivity != null)
						albumActivity.loadPhotos(true);
					// Mode 3 goes on to upload, which needs a login. Returning early leaves this
					// screen open, so the loading dialog is dismissed first.
					if (mode == 3) {
						if (!LoginManager.getInstance().isLoggedIn()) {
							LoginManager.getInstance().startLogin(ModifyAddressTimeInblukActivity.this);
							dismissLoading();
							return;
						} else {
							// When logged in, the upload start is broadcast with the album uuid
							// before the screen closes.
							Intent intent = new Intent("com.album.upload_start");
							intent.putExtra("album_uuid", albumUuid);
							LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(
									intent);
							finish();
						}
					} else if (mode == 2) {
						// Modes 1 and 2 just close the screen; any other mode leaves it open.
						finish();
					} else if (mode == 1) {
						ModifyAddressTimeInblukActivity.this.finish();
					}
				}

			}
			// Reached on every path except the login redirect, which dismisses the dialog before
			// returning.
			dismissLoading();
		}

		/**
		 * Argument order is modify, submit, remove; submit holds the photos doBatch deletes, and
		 * remove only sets hasRemoved.
		 */
		void init(ArrayList<Photo> modify, ArrayList<Photo> submit, ArrayList<Photo> remove, int batchMode) {
			photosToModify = modify;
			photosToRemove = remove;
			photosToSubmit = submit;
			mode = batchMode;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The cast needs execute to be given a String array.
			return doBatch((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onBatchDone((String) result);
		}

	}

	/**
	 * Fetches one page of up to twenty photos in the background and merges it into the list on the
	 * main thread.
	 */
	class LoadPageTask extends AsyncTask {
		private ArrayList<Photo> loadedPhotos;
		private String query = "";
		private String tag = "";
		private boolean loadSucceeded = false;

		protected String loadPage(String... query) {
			// Only the first element is kept, so the array must have at least one entry.
			this.query = query[0];
			AlbumApi albumApi = UserCenterHelper.createRequest(AlbumApplication.getInstance());
			// Without a request object it returns before fetching, leaving loadSucceeded false so
			// onLoaded treats it as a failure.
			if (null == albumApi) {
				return null;
			}

			try {
				// Page size 20 is also the threshold onLoaded uses to decide the end was reached;
				// fetched photos are also added to selectedList.
				loadedPhotos = albumApi.getResourceList(albumId, 20, pageCursor, true);
				selectedList.addAll(loadedPhotos);
				loadSucceeded = true;
			} catch (Exception e) {
				// a failed request leaves loadSucceeded false
			}
			return "";
		}

		protected void onLoaded(String result) {
			// The local flag shadows the field, and only a successful load can end paging.
			// Example: a page of 13 ends paging; a page of 20 leaves more to fetch; a failed
			// request keeps paging open for a retry.
			boolean noMoreData = loadSucceeded & (loadedPhotos == null || loadedPhotos.size() < 20);
			if (noMoreData) {
				setNoMoreData(true);
				// With the flag now set, onRefresh only ends load-more.
				ModifyAddressTimeInblukActivity.this.onRefresh();
			}

			// Pages are appended after the local photos already in photoList.
			if (loadedPhotos != null) {
				photoList.addAll(loadedPhotos);
			}

			// A failure with nothing shown gives the retryable type 0 panel; a success with
			// nothing shown gives type 1, which onRetry ignores.
			if (!loadSucceeded && (photoList == null || photoList.size() == 0)) {
				errorPanel.show(ModifyAddressTimeInblukActivity.this,
						(FrameLayout) findViewById(R.id.address_list_frame_layout), 0, "获取数据失败，请稍后重试",
						ModifyAddressTimeInblukActivity.this);
				if (loadingOverlay.isShowing())
					loadingOverlay.fadeOut();
			}

			if (loadSucceeded && (photoList == null || photoList.size() == 0)) {
				errorPanel.show(ModifyAddressTimeInblukActivity.this,
						(FrameLayout) findViewById(R.id.address_list_frame_layout), 1, "您没有发布任何照片哦",
						ModifyAddressTimeInblukActivity.this);
				if (loadingOverlay.isShowing())
					loadingOverlay.fadeOut();
			}
			// Any photos present, local or fetched, refresh the adapter, end load-more and hide
			// the overlay.
			if (photoList != null && photoList.size() > 0) {
				listAdapter.setPhotos(photoList);
				listAdapter.notifyDataSetChanged();
				listView.endLoadMore();
				if (loadingOverlay.isShowing())
					loadingOverlay.fadeOut();
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadPage((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onLoaded((String) result);
		}

	}

}

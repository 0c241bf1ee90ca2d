/*
 * Shows one album as a screen: a header with cover, name, date, place, photo and member counts, a
 * title bar that fades with scrolling, and the photos as either a large-photo list fragment or a
 * grid controller. onCreate reads the album from the Intent, registers local broadcast receivers
 * and builds the UI in fillUi, or hands the loading to AlbumLoadTask when only an id was passed.
 * Pages of 20 photos come from a shared RemoteAlbumSource on a PhotoLoadThread, which posts each
 * page to PhotoMessageHandler on the main thread to merge into photoList. loadThread, loadedCount,
 * loadComplete and emptyLoadCount are the state that this loading shares across threads. The
 * screen also handles upload start, album sharing, Weibo responses and closing popups with Back.
 */
package com.zenvaren.albumapp.activity.album;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo.sdk.report.QHStatAgent;
import com.sina.weibo.sdk.a.a_2;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.AlbumInfoActivity;
import com.zenvaren.albumapp.activity.BaseActivity;
import com.zenvaren.albumapp.activity.BigPhoto.PhotoIntentHelper;
import com.zenvaren.albumapp.activity.InviteFriendsActivity;
import com.zenvaren.albumapp.activity.fragment.XActionBar;
import com.zenvaren.albumapp.activity.member.MemberDeleteNotifier;
import com.zenvaren.albumapp.activity.member.MemberList;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumDataStore;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.cache.AlbumCache;
import com.zenvaren.albumapp.api.cache.PhotoCache;
import com.zenvaren.albumapp.cache2.DataChangeListener;
import com.zenvaren.albumapp.cache2.ItemSource;
import com.zenvaren.albumapp.image.cache.ListSourceCache;
import com.zenvaren.albumapp.image.cache.PhotoInfoSyncSource;
import com.zenvaren.albumapp.image.cache.RemoteAlbumSource;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.extendui.LoadingOverlay;
import com.zenvaren.albumapp.extendui.RoundImageView;
import com.zenvaren.albumapp.extendui.ShareDialog2;
import com.zenvaren.albumapp.extendui.TextProgressBar;
import com.zenvaren.albumapp.fileupload.AsyncUploadingService;
import com.zenvaren.albumapp.fileupload.UploadManager;
import com.zenvaren.albumapp.local.local_album.ui.MobileNetworkDialog;
import com.zenvaren.albumapp.model.AlbumConfig;
import com.zenvaren.albumapp.model.AlbumMember;
import com.zenvaren.albumapp.model.AlbumItem;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.notify.AlbumRemoveHelper;
import com.zenvaren.albumapp.notify.CoverMsgCache;
import com.zenvaren.albumapp.notify.NotifyMsgManager;
import com.zenvaren.albumapp.popup.UploadProgressPopupWindow;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.ImageUtils;
import com.zenvaren.albumapp.util.LoadingDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * The Weibo SDK delivers share responses through a(response), and AlbumDetector delivers face
 * bitmaps through onBitmapsLoaded.
 */
public class AlbumActivity extends BaseActivity implements com.sina.weibo.sdk.api.a.e.a, AlbumDetector.ResultCallback {

	/**
	 * onCreate sets this and onDestroy clears it, so it holds the most recently created instance
	 * until that instance is destroyed.
	 */
	static public AlbumActivity currentActivity;//保存当前界面实例
	/**
	 * When false, gridToggleButton is never looked up, so the grid button's icon changes and
	 * animations are skipped.
	 */
	static boolean gridEnabled = true;
	public static String albumIdExtraKey = "album_id";
	/**
	 * These three with bgGreen and bgBlue give white, and updateTitleAlpha sets the title bar to
	 * that white with the scroll-driven alpha.
	 */
	private static int bgRed = 255;
	private static int bgGreen = 255;
	private static int bgBlue = 255;
	/**
	 * Read from AlbumDataStore by albumUuid. removeMissingLocalPhotos drops entries whose files
	 * are gone, and whether any remain decides the title bar's upload icon.
	 */
	private ArrayList<Photo> localPhotos;
	/**大图浏览*/
	PictureListFragment pictureFragment;
	/**
	 * Taken from albumInfo.getPreviewUrl() in bindAlbumFields. fillUi reloads coverView from it
	 * only when it is non-empty.
	 */
	private String coverUrl;
	String albumName;
	private boolean canEdit;
	UploadProgressPopupWindow infoDialog;
	private PopupWindow photoMenuPopup;
	ImageView addButton;
	private boolean popupShown;
	private DisplayImageOptions displayOptions;
	PopupWindow moreMenuPopup;
	TextProgressBar uploadProgressBar;
	private View coverLayout;
	LinearLayout memberHeaderLayout;
	/**背景黑灰遮照层*/
	private View shadowView;
	Button inviteButton;
	private ReleaseWindow releasedPhotosPopup;
	private ReleaseWindow photoListPopup;
	/**分享到第三方的dialog*/
	private ShareDialog2 shareDialog;
	private ProgressDialog loadingDialog;
	private com.sina.weibo.sdk.api.a.f weiboApi;
	private a_2 weiboAuthInfo;
	private com.sina.weibo.sdk.a.a.a weiboSsoHandler;
	private com.sina.weibo.sdk.a.b weiboShareConfig;
	private boolean weiboAppInstalled;
	private int weiboSdkVersion;
	/**相册数据源 */
	RemoteAlbumSource photoDataSource;
	ImageView gridToggleButton;
	/**面片分隔线*/
	private View divider;
	public String albumId;
	public String albumUuid;
	public PhotoInfoCatalog.PhotoInfo albumInfo;//相册信息
	TextView photoCountView;
	TextView memberCountView;
	RoundImageView memberAvatar1;
	RoundImageView memberAvatar2;
	/**表示相册分享码*/
	String shareUrl;
	/**
	 * Once true, loadPhotos starts no more threads and only stops the indicators, until a refresh
	 * sets it back to false.
	 */
	public boolean loadComplete = false;
	/**
	 * The page size passed to getRange by loadFirstPage and loadPhotosFromServer.
	 */
	private final int pageSize = 20;
	/**
	 * A drawable id for the left title button, with 0 for none. album_titlebar_sync means there is
	 * nothing local to upload, and setupActionBar then hides the button.
	 */
	int titleBarIcon = 0;
	private boolean started = false;
	/**
	 * Set once the handler has merged a page or the PhotoCache list differs. Later pages append
	 * only when it is true, and onStop saves photoList to AlbumCache only when it is true.
	 */
	private boolean hasNewData = false;
	ArrayList<Photo> photoList = new ArrayList<>();
	/**
	 * The AlbumCache snapshot from the last finished visit, without entries whose isNormal() is
	 * true. A non-empty snapshot suppresses the loading overlay in fillUi.
	 */
	private ArrayList<Photo> cachedPhotos = null;
	ImageButton leftActionButton = null;
	private ImageButton rightActionButton = null;
	/**
	 * Non-null while a PhotoLoadThread is running. loadPhotos starts a new thread only when it is
	 * null. The handler clears it, and so does an offline thread.
	 */
	Thread loadThread = null;
	/**
	 * Created in onCreate on the main thread, so messages sent from load threads are handled on
	 * the main thread.
	 */
	private Handler photoHandler = null;
	private float scrollDistance = 0.0F;
	private TextView dateLocationView = null;
	/** 背景图片*/
	private ImageView coverView = null;
	private MemberDeleteNotifier memberLoader = new MemberDeleteNotifier();
	boolean waitingLogin = false;
	/**
	 * Counts consecutive empty pages. The handler tests it before incrementing, so the fourth
	 * empty page in a row (counts 0, 1, 2, 3) sets loadComplete. Any non-empty page resets it to
	 * 0.
	 */
	private int emptyLoadCount = 0;
	boolean fromCreated = false;
	/**
	 * 0 means the large-photo list is showing and 1 means the grid is showing. OnBtnAlbumChange
	 * switches it, and onPause and onResume act only in mode 1.
	 */
	int viewMode = 0;
	/**
	 * The offset of the next page in photoDataSource. It advances by each page's size, and a
	 * refresh resets it to 0.
	 */
	private int loadedCount = 0;
	AlbumListController photoGridView = null;
	View gridContainer = null;
	/**
	 * The pixel offset of the first visible item, recorded only while the first item is at the
	 * top.
	 */
	int gridFirstItemOffset = 0;
	/**
	 * A position in the list fragment's terms. OnBtnAlbumChange converts it to a grid position,
	 * and setGridFirstItemPosition converts grid rows back to it.
	 */
	int firstItemPos = 0;
	/**
	 * Each listener and receiver below is constructed with this activity so it can call back into
	 * it. registerReceivers attaches the broadcast receivers to actions.
	 */
	private ItemSource sourceCallback = new AlbumActivityHolder(this);
	private DataChangeListener photoUpdateListener = new AlbumRefreshListener3(this);
	private BroadcastReceiver uploadReceiver = new UploadStateReceiver(this);
	private BroadcastReceiver messageReceiver = new MessageReceiver(this);
	private BroadcastReceiver albumUpdateReceiver = new AlbumUpdateReceiver(this);
	private BroadcastReceiver photoOperationReceiver = new PhotoOperationReceiver(this);
	private BroadcastReceiver albumInfoReceiver = new AlbumInfoUpdateReceiver(this);
	LoadingOverlay loadingAnimator = new LoadingOverlay();
	private MemberDeleteNotifier memberDeleteNotifier = new MemberDeleteNotifier();
	private MemberList.MemberListListener memberDeleteListener = new AlbumMemberCallback(this);
	private BroadcastReceiver loginReceiver = new LoginStateReceiver(this);
	boolean addButtonsShown = true;
	/**
	 * Starts far outside the 0 to 255 range so the first updateTitleAlpha call is not skipped. The
	 * check compares the raw scrollY with the last clamped alpha, so a repeated value over 255,
	 * such as 300, still redraws.
	 */
	private int lastTitleAlpha = -100000;
	/**
	 * The clamped header scroll, from 0 to 255. At 127 and above, dark title icons are used and
	 * icon opacity rises with it. Below 127, white icons are used and opacity falls as it rises.
	 */
	int titleAlpha = 0;

	/**
	 * Runs only between onStart and onStop. It clears two independent notification states for this
	 * album, type 6 and the album-wide one. Each state found set also starts an asynchronous
	 * mark-read of comment messages, which broadcasts broadcast_need_update_msg.
	 */
	final void refreshUnreadState() {
		if (!this.started) {
			return;
		}
		NotifyMsgManager helper = AlbumApplication.getInstance().getNotifyMsgManager();
		if (helper.isNotifiedFor(this.albumId, 6)) {
			helper.clearNotifyIfMatch(this.albumId, 6);
			helper.cancelNotifyIfSame(this.albumId, 6);
			AlbumRemoveHelper.markMessagesReadAsync(this.albumId, AlbumConfig.commentMsgTypes(), "broadcast_need_update_msg");
		}

		if (helper.isAlbumNotified(this.albumId)) {
			helper.consumeAlbumNotify(this.albumId);
			helper.cancelNotifyForAlbum(this.albumId);
			AlbumRemoveHelper.markMessagesReadAsync(this.albumId, AlbumConfig.commentMsgTypes(), "broadcast_need_update_msg");
		}
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. For example, density 2.0 and 24
	 * dp give 48.5, which becomes 48.
	 */
	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (density * dp + 0.5F);
	}

	/**
	 * Puts the album in the application's open-albums map under its id before launching. It passes
	 * the album under extra_album_info, which handleIntent reads back. It returns the Intent it
	 * started.
	 */
	public static Intent startAlbumActivity(Activity activity, PhotoInfoCatalog.PhotoInfo info) {
		AlbumApplication.getOpenAlbums().put(info.id, info);
		Intent intent = new Intent(activity, AlbumActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_album_info", info);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		return intent;
	}

	/**
	 * True only for a non-null, non-empty snapshot from loadCachedPhotos.
	 */
	private boolean hasCachedPhotos() {
		boolean result = false;
		if (cachedPhotos != null) {
			if (cachedPhotos.size() > 0)
				result = true;
		}
		return result;
	}

	/**
	 * An id containing '-' counts as not on the server. For example, "ab-12" gives false and
	 * "1234" gives true. OnMenuShareAllAlbum then offers an upload dialog instead of sharing.
	 */
	private boolean isServerAlbum() {
		boolean result;
		if (this.albumInfo.id.contains("-"))
			result = false;
		else
			result = true;

		return result;
	}

	/**
	 * Keys the new source by toRemoteAlbumId(info.url), the same conversion findPhotoDataSource
	 * uses for ListSourceCache. The listener is attached before the source is added to the
	 * registry.
	 */
	public static RemoteAlbumSource createPhotoDataSource(
			PhotoInfoCatalog.PhotoInfo info, DataChangeListener listener) {
		String key = PhotoIntentHelper.toRemoteAlbumId(info.url);
		RemoteAlbumSource source = new RemoteAlbumSource(info, new PhotoInfoSyncSource(info, false));
		source.addListener(listener);
		AlbumApplication.getInstance().getResourceRegistry().addResource(key, source);
		return source;
	}

	/**
	 * A null or empty uuid returns null without a lookup. Otherwise the cached list source is cast
	 * to RemoteAlbumSource.
	 */
	public static RemoteAlbumSource findPhotoDataSource(String uuid) {
		RemoteAlbumSource source;
		if (TextUtils.isEmpty(uuid)) {
			source = null;
		} else {
			source = (RemoteAlbumSource) ListSourceCache.getListSource(
					PhotoIntentHelper.toRemoteAlbumId(uuid));
		}

		return source;
	}

	/**
	 * With no source it returns null. With reset it clears the source first, then asks for count
	 * items from start. For example, start 40 and count 20 request items 40 to 59.
	 */
	private static ArrayList<Photo> loadPhotoRange(RemoteAlbumSource source,
			int start, int count, boolean reset) {
		ArrayList<Photo> photos;
		if (source == null) {
			photos = null;
		} else {
			if (reset) {
				source.reset();
			}

			photos = source.getRange(start, count);
		}

		return photos;
	}

	private boolean isSyncIconShown() {
		boolean result;
		if (this.titleBarIcon == R.drawable.album_titlebar_sync) {
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Does nothing when no source is cached for the uuid.
	 */
	public static void refreshPhotoDataSource(String uuid) {
		RemoteAlbumSource source = findPhotoDataSource(uuid);
		if (source != null) {
			source.reset();
		}

	}

    /**
     * 设定隐藏或者显示
     * @param view   视图
     * @param visibility   可见还是隐藏
     */
	void setViewVisibility(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}

	}

	private void showLoadingAnimation() {
		// Covers album_list_frame_layout. It is faded out by the photo handler, by fillUi when no
		// load starts, and by an offline PhotoLoadThread.
		loadingAnimator.show(this, (FrameLayout) findViewById(R.id.album_list_frame_layout));
	}

	/**
	 * Reusing a cached source lets the album's already-loaded pages carry over. Either way,
	 * photoUpdateListener is attached so this screen hears data changes.
	 */
	void initPhotoDataSource(PhotoInfoCatalog.PhotoInfo info) {
        //现在缓存的列表里找
		photoDataSource = findPhotoDataSource(info.url);
		if (photoDataSource == null) {
            photoDataSource = createPhotoDataSource(info, photoUpdateListener);
		} else {
			//图片数据源增加监听器
            photoDataSource.addListener(photoUpdateListener);
		}
	}

	/**
	 * Does nothing unless showDialog is set. On Wi-Fi it starts the upload at once in mode 0. On
	 * another network it asks through MobileNetworkDialog. With no network it does nothing.
	 */
	void handleUploadDialog(boolean showDialog, boolean fromCreated) {
		if (showDialog) {
			if (AlbumApplication.getInstance().isWifiConnected()) {
				startUploadWithMode(0);
			} else if (AlbumApplication.getInstance().isNetworkAvailable()) {
				MobileNetworkDialog networkDialog = new MobileNetworkDialog(this,
						R.style.select_dialog_style, fromCreated);
				networkDialog.setCallback(new SelectionModeListener(this));
				networkDialog.show();
				QHStatAgent.onEvent(AlbumActivity.this,
						"ShowCreateAlbumOnMobileNetworkDialog");
			}
		}
	}

	/**
	 * True only when both lists are non-null, have the same size and match uid by uid in order.
	 * Two empty lists count as the same, and a null entry in second makes them differ.
	 */
	private boolean isSamePhotoList(ArrayList<Photo> first,
			ArrayList<Photo> second) {
		boolean result = false;
		if (first != null && second != null && first.size() == second.size()) {
			int index = 0;
			for (Photo photo : first) {
				Photo other = second.get(index);
				if (other != null && AppUtil.isEqual(photo.uid, other.uid)) {
					++index;
					continue;
				}
				return result;
			}

			result = true;
		}

		return result;
	}

	/**
	 * Shows two member avatars when info.height is over 1, reading entries 0 and 1 of info.photos,
	 * so the list must then hold at least two members. Otherwise the invite button takes the
	 * avatars' place.
	 */
	void updateAlbumHeader(PhotoInfoCatalog.PhotoInfo info) {
		if (info != null) {
			String text = String.format("%d", new Object[] {albumInfo.size});
			photoCountView.setText(text);
			text = String.format("%d", new Object[] { info.height });
			memberCountView.setText(text);
			if (info.height > 1) {
				inviteButton.setVisibility(View.INVISIBLE);
				memberHeaderLayout.setVisibility(View.VISIBLE);
				AlbumMember member = info.photos.get(0);
				ImageLoader.getInstance().displayImage(member.head180, memberAvatar1);
				member = info.photos.get(1);
				ImageLoader.getInstance().displayImage(member.head180, memberAvatar2);
			} else {
				memberHeaderLayout.setVisibility(View.INVISIBLE);
				inviteButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Not logged in: it sets waitingLogin, so the login receiver can tell a login was started for
	 * an upload, and opens login. Logged in: it broadcasts com.album.upload_start with the album
	 * uuid and mode, an action this screen's own uploadReceiver also listens for.
	 */
	void startUploadWithMode(int mode) {
		if (!LoginManager.getInstance().isLoggedIn()) {
			this.waitingLogin = true;
			LoginManager.getInstance().startLogin(this);
		} else {
			Intent intent = new Intent();
			intent.setAction("com.album.upload_start");
			intent.putExtra("album_uuid", this.albumInfo.url);
			intent.putExtra("album_upload_model", mode);
			LocalBroadcastManager.getInstance(AlbumApplication.getInstance())
					.sendBroadcast(intent);
		}
	}

	/**
	 * Like startUploadWithMode, but without a mode extra, and it leaves waitingLogin unchanged
	 * when sending the user to login.
	 */
	final void startUpload() {
		if (!LoginManager.getInstance().isLoggedIn()) {
			LoginManager.getInstance().startLogin(this);
		} else {
			Intent intent = new Intent();
			intent.setAction("com.album.upload_start");
			intent.putExtra("album_uuid", this.albumInfo.url);
			LocalBroadcastManager.getInstance(AlbumApplication.getInstance())
					.sendBroadcast(intent);
		}
	}

	final LoadOffsets newLoadOffsets() {
		LoadOffsets offsets = new LoadOffsets();
		offsets.startOffset = 0L;
		offsets.endOffset = 0L;
		return offsets;
	}

	/**
	 * Restarts paging at offset 0. afterwards loadedCount equals the page's size, for example 20,
	 * or 7 for a short album, or 0 when the source is missing.
	 */
	private ArrayList<Photo> loadFirstPage(boolean reset) {
		this.loadedCount = 0;
		ArrayList<Photo> photos = loadPhotoRange(photoDataSource,
				this.loadedCount, pageSize, reset);
		int previousCount = this.loadedCount;
		int pageCount;
		if (photos != null) {
			pageCount = photos.size();
		} else {
			pageCount = 0;
		}

		this.loadedCount = previousCount + pageCount;
		return photos;
	}

	/**
	 * The icon id is stored only when the button exists. Opacity follows titleAlpha in a V shape:
	 * 0 gives 1.0, 126 gives about 0.51, 127 gives about 0.50 and 255 gives 1.0.
	 */
	void setTitleIcon(int resId) {
		if (this.leftActionButton != null) {
			this.titleBarIcon = resId;
			this.leftActionButton.setImageResource(this.titleBarIcon);
			if (this.titleAlpha >= 127) {
				this.leftActionButton
						.setAlpha((float) this.titleAlpha / 255.0F);
			} else {
				this.leftActionButton
						.setAlpha((float) (255 - this.titleAlpha) / 255.0F);
			}
		}

	}

	/**
	 * Uses the same V-shaped opacity as setTitleIcon, but sets no stored state.
	 */
	final void setRightIcon(int resId) {
		if (this.rightActionButton != null) {
			if (this.titleAlpha >= 127) {
				this.rightActionButton
						.setAlpha((float) this.titleAlpha / 255.0F);
			} else {
				this.rightActionButton
						.setAlpha((float) (255 - this.titleAlpha) / 255.0F);
			}

			this.rightActionButton.setImageResource(resId);
		}
	}

	final void refreshPhotoCount() {
		if (this.albumInfo != null && this.photoCountView != null) {
			this.photoCountView.setText(String.format("%d", new Object[] { albumInfo.size }));
		}

	}

	/**
	 * The button is hidden only, never shown again here. setupActionBar and fillUi decide when it
	 * comes back.
	 */
	final void hideUploadButtonIfNoLocalPhotos() {
		if (!this.hasLocalPhotos() && this.leftActionButton != null) {
			this.leftActionButton.setVisibility(View.GONE);
		}

	}

	/**
	 * Registers six receivers through the application-wide LocalBroadcastManager, each with its
	 * own action set. handleIntent calls this once per created activity, and unregisterReceivers
	 * undoes it.
	 */
	private void registerReceivers() {
		LocalBroadcastManager manager = LocalBroadcastManager
				.getInstance(AlbumApplication.getInstance());
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.album.upload_photo_start");
		filter.addAction("com.album.upload_start");
		filter.addAction("com.album.uploadAlbumOK");
		filter.addAction("com.album.uploadAlbumFaild");
		filter.addAction("com.album.update.albumid");
		filter.addAction("com.album.add.photo");
		filter.addAction("com.album.modify.photo");
		filter.addAction("com.album.uploading_update_speed");
		filter.addAction("com.album.uploading_update_process");
		filter.addAction("com.album.prepare_update_process");
		filter.addAction("com.album.uploading");
		filter.addAction("com.delete.local.photo");
		filter.addAction("com.album.add.from.edit.broad");
		manager.registerReceiver(this.uploadReceiver, filter);
		filter = new IntentFilter();
		filter.addAction("com.album.loginok");
		filter.addAction("com.album.loginerror");
		filter.addAction("com.album.logoff");
		filter.addAction("com.album.logquit");
		manager.registerReceiver(this.loginReceiver, filter);
		filter = new IntentFilter();
		filter.addAction("broadcast_have_new_msg");
		filter.addAction("broadcast_have_new_msg_update_data");
		filter.addAction("broadcast_update_msg");
		filter.addAction("com.album.update.comment.msg");
		manager.registerReceiver(this.messageReceiver, filter);
		filter = new IntentFilter();
		filter.addAction("com.album.cover.update.ok");
		filter.addAction("com.album.name.update.ok");
		filter.addAction("com.album.desc.update.ok");
		manager.registerReceiver(this.albumUpdateReceiver, filter);
		filter = new IntentFilter();
		filter.addAction("msg_photo_operater_delete_inbluk_success");
		filter.addAction("msg_photo_operater_delete_inbluk_faild");
		filter.addAction("msg_photo_operater_save_success");
		filter.addAction("msg_photo_operater_save_faild");
		filter.addAction("msg_update_photo_info");
		manager.registerReceiver(this.photoOperationReceiver, filter);
		filter = new IntentFilter();
		filter.addAction("msg_update_album_info");
		manager.registerReceiver(this.albumInfoReceiver, filter);
	}

	/**
	 * 加载本地的照片
	 */
    final void loadLocalPhotos() {
		// Replaces localPhotos with a fresh query by albumUuid, without the file-existence pruning
		// done in removeMissingLocalPhotos.
		AlbumDataStore store = UserCenterHelper.createLoader(this);
		this.localPhotos = store.queryPhotos(this.albumUuid, 0, null);
	}

	/**
	 * Runs from onStop when the activity is finishing and again from onDestroy. It also
	 * unregisters memberLoader and tears down the grid controller when one exists.
	 */
	private void unregisterReceivers() {
		LocalBroadcastManager manager = LocalBroadcastManager
				.getInstance(AlbumApplication.getInstance());
		manager.unregisterReceiver(this.uploadReceiver);
		manager.unregisterReceiver(this.loginReceiver);
		manager.unregisterReceiver(this.messageReceiver);
		manager.unregisterReceiver(this.albumUpdateReceiver);
		manager.unregisterReceiver(this.photoOperationReceiver);
		manager.unregisterReceiver(this.albumInfoReceiver);
		this.memberLoader.unregister();
		if (this.photoGridView != null) {
			this.photoGridView.onDestroy();
		}

	}

	/**
	 * Returns false only when no Intent exists or no albumId could be found, and onCreate then
	 * finishes. With a full album object the UI is built synchronously here. With only an id
	 * extra, AlbumLoadTask loads on its own thread while the overlay shows.
	 */
	private boolean handleIntent() {
		Intent intent = this.getIntent();
		boolean result;
		if (intent == null) {
			result = false;
		} else {
            //获取相册信息
			this.albumInfo = (PhotoInfoCatalog.PhotoInfo) intent
					.getSerializableExtra("extra_album_info");
			if (this.albumInfo != null) {
				LogUtil.info("album", "albumID"
						+ albumInfo.id);
				this.initPhotoDataSource(this.albumInfo);
			}
			// Registration comes before handleUploadDialog, which may broadcast
			// com.album.upload_start at once, an action in uploadReceiver's filter.
			registerReceivers();
			boolean showUploadDialog = intent.getBooleanExtra("extra_is_show_uplaod_dlg",
					false);
			this.fromCreated = intent.getBooleanExtra("isFromCreated", false);
			this.handleUploadDialog(showUploadDialog, this.fromCreated);
			if (this.albumInfo == null) {
				this.albumId = intent.getStringExtra("id");
                this.showLoadingAnimation();
                new Thread(new AlbumLoadTask(this)).start();
			} else {
				this.bindAlbumFields();
                LogUtil.verbose("timeLog", "end2");
                this.fillUi();
                LogUtil.verbose("timeLog", "end3");
			}
			// In the full-object path albumId was just set by bindAlbumFields. In the id path it
			// comes from the "id" extra.
			result = !TextUtils.isEmpty(this.albumId);
		}
		return result;
	}

	/**
	 * 更新标题
	 */
	final void updateTitle() {
		// Sets the header name view and the title bar from albumName. A null name shows as empty
		// text in the bar.
		TextView titleView = (TextView) this.findViewById(R.id.AlbumNameTextView);
		if (titleView != null) {
			titleView.setText(this.albumName);
		}

		XActionBar bar = this.getTitleBar();
		if (bar != null) {
			bar.setTitle(albumName==null?"":albumName);
		}

	}

    /**
     * 更新相册的时间和照片地点
     */
	final void updateDateLocation() {
		// Keeps only the text before the first space of createTime, so a value with a leading
		// space gives an empty date. An empty originalUrl is shown as the place-unknown string.
		if (this.dateLocationView != null) {
			String[] dateParts = this.albumInfo.createTime.split(" ");
			String date = "";
			if (dateParts.length > 0) {
				date = dateParts[0];
			}

			String place = this.albumInfo.originalUrl;
			if (!TextUtils.isEmpty(place)) {
				this.dateLocationView.setText(date + " " + place);
			} else {
				this.dateLocationView.setText(date
						+ " "
						+ this.getResources().getString(
								R.string.album_place_unknown));
			}
		}

	}

	/**
	 * 初始化头部
	 */
	private void initHeaderViews() {
        if (this.albumInfo != null) {
                coverLayout=  findViewById(R.id.album_top_cover_layout);
                inviteButton = (Button) findViewById(R.id.InviteButton);
                coverView= ( ImageView) findViewById(R.id.album_top_cover);
                TextView titleView= (TextView)  findViewById(R.id.AlbumNameTextView);
                photoCountView= (TextView) this
                        .findViewById(R.id.PhotoCountView);
                memberCountView = (TextView)findViewById(R.id.MemberCountView);
                memberHeaderLayout = (LinearLayout) findViewById(R.id.layoutMemberHeader);
                dateLocationView = (TextView) findViewById(R.id.AlbumDateLocationTextView);
                memberAvatar1 = (RoundImageView) findViewById(R.id.imageView1);
                memberAvatar2 = (RoundImageView) findViewById(R.id.imageView2);

                //阴影层
                shadowView = findViewById(R.id.ShadowViewMiddle);
                divider = findViewById(R.id.line);
            // Loads coverUrl into coverView with the current displayOptions. fillUi builds those
            // options only after this method returns.
            this.loadBlurCover(coverUrl);

                titleView.setText(albumName);
			if (this.dateLocationView != null) {
                // The date shown is the text of albumInfo.createTime before its first space. A
                // place-unknown string replaces an empty originalUrl.
                String[] dateParts = this.albumInfo.createTime.split(" ");
                String date = "";
                if (dateParts.length > 0) {
                    date = dateParts[0];
                }

                String place = this.albumInfo.originalUrl;
                if (!TextUtils.isEmpty(place)) {
                    this.dateLocationView.setText(date + " " + place);
                } else {
                    this.dateLocationView.setText(date
                            + " "
                            + this.getResources().getString(
                            R.string.album_place_unknown));
                }
            }

                refreshPhotoCount();
                String memberCount = String.format("%d", new Object[] { this.albumInfo.height });
                memberCountView.setText(memberCount);
                // Unlike updateAlbumHeader, this branch is chosen from the size of the member list
                // itself, so entries 0 and 1 are known to exist.
                if (albumInfo.photos != null && albumInfo.photos.size() > 1) {
                    this.inviteButton.setVisibility(View.INVISIBLE);
                    this.memberHeaderLayout.setVisibility(View.VISIBLE);

                    AlbumMember member = this.albumInfo.photos.get(0);
                    ImageLoader.getInstance().displayImage(member.head180, memberAvatar1);
                    member = this.albumInfo.photos.get(1);
                    ImageLoader.getInstance().displayImage(member.head180, memberAvatar2);
                } else {
                    this.memberHeaderLayout.setVisibility(View.INVISIBLE);
                    this.inviteButton.setVisibility(View.VISIBLE);
                }
                memberHeaderLayout.setClickable(true);
                memberHeaderLayout.setOnClickListener(new AlbumMemberClickListener(this));


                inviteButton.setOnClickListener(new InviteFriendsClickListener(this));

                shadowView.setClickable(true);
                shadowView.setOnClickListener(new AlbumPlaceholderClickListener(this));
        }
    }
	
	/**
	 * Requests the next page from loadedCount and advances by what came back. For example, 40 plus
	 * a page of 13 gives 53. Any exception gives null and leaves loadedCount unchanged.
	 */
	private ArrayList<Photo> loadPhotosFromServer() {
    ArrayList<Photo> photos;
        try {
                photos = loadPhotoRange(photoDataSource,
                        this.loadedCount, pageSize, false);
                int previousCount = this.loadedCount;
            int pageCount;
                if (photos != null) {
                        pageCount = photos.size();
                    } else {
                        pageCount = 0;
                }

                this.loadedCount = previousCount + pageCount;
            } catch (Exception e) {
                photos = null;
        }

        return photos;
    }

	/**
	 * Removes every cached entry whose isNormal() is true. The index is not advanced after a
	 * removal, so the entry shifted into that slot is checked next. The rest is appended to
	 * photoList and pushed into the data source.
	 */
	private void loadCachedPhotos() {
		this.cachedPhotos = AlbumCache.loadCurrentResources(this.albumId);
		if (this.cachedPhotos != null && !this.cachedPhotos.isEmpty()) {
			int index = 0;
			while (index < this.cachedPhotos.size()) {
				if (this.cachedPhotos.get(index).isNormal()) {
					this.cachedPhotos.remove(index);
					continue;
				}
				++index;
			}

			this.photoList.addAll(this.cachedPhotos);
			if (this.photoDataSource != null) {
				this.photoDataSource.replaceAll(this.photoList);
			}
		}

	}

	/**
	 * For each local photo whose file no longer exists, it deletes the database row, broadcasts
	 * msg_photo_delete with the photo, and drops it from localPhotos. The index stays put after a
	 * removal so no entry is skipped.
	 */
	private void removeMissingLocalPhotos() {
        AlbumDataStore store = UserCenterHelper.createLoader(this);
		if (store != null) {
                    //加载数据库里的本地的所有照片
			this.localPhotos = store.queryPhotos(this.albumUuid, 0,
					null);
			if (this.localPhotos != null) {
				int index = 0;
				while (index < this.localPhotos.size()) {
					File file = new File(this.localPhotos.get(index).filePath);
					if (!file.exists()) {
						store.deletePhoto(this.localPhotos.get(index), null);
						Intent intent = new Intent("msg_photo_delete");
						intent.putExtra("photo_operater_key_photo_info", this.localPhotos.get(index));
						LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
						this.localPhotos.remove(index);
						continue;
					}
					++index;
				}

			}
		}
	}

    /**
     * 设置标题栏
     */
	private void setupActionBar() {
		// Adds the left upload button with titleBarIcon, so fillUi must set titleBarIcon first.
		// Adds the right message button, wires the more button and sets up the upload progress
		// bar.
		XActionBar bar = this.getTitleBar();//获取标题栏
		if (bar != null) {
                    bar.setReturnButtonVisible(true);
                    bar.setTitleClickListener(new AlbumFinishClickListener(this));

                    //上传按钮
                    leftActionButton = bar.addImageButton(0, titleBarIcon, new UploadClickListener2(this));
            AlbumItem coverMsg = CoverMsgCache.getInstance().findCoverById(albumId);
            boolean hasUnread;
            // An unread count above 0 in the cover-message cache selects the unread variant.
            // titleAlpha then picks the black or white drawable, which gives four possible icons.
            if (coverMsg != null && coverMsg.count > 0) {
                hasUnread = true;
            } else {
                hasUnread = false;
            }
            this.rightActionButton = bar
                    .addImageButton(
                            1,
                            hasUnread ? (this.titleAlpha >= 127 ? R.drawable.white_theme_unread_black
                                    : R.drawable.white_theme_unread_white)
                                    : (this.titleAlpha >= 127 ? R.drawable.white_theme_msg_count_back
                                    : R.drawable.white_theme_msg_back_white),
                            new AlbumMessageClickListener(this, coverMsg));
            ImageButton moreButton = bar.getMoreButtonView();
            //更多按钮
            if (moreButton != null)
                moreButton.setOnClickListener(new MoreMenuClickListener(this));
                    //进度按钮
            if (this.uploadProgressBar == null) {
                this.uploadProgressBar = bar.getUploadProgressBar();
                this.uploadProgressBar.setOnClickListener(new UploadingInfoClickListener(this));
            }

            // During an upload the progress bar replaces the left button. Its prefix text depends
            // on whether AsyncUploadingService is running for this album.
            if (UploadManager.getInstance().isUploading(this.albumUuid)) {
                this.setViewVisibility(this.uploadProgressBar, View.VISIBLE);
                String progressText;
                if (AsyncUploadingService.getInstance().isRunning(
                        this.albumUuid)) {
                    progressText = AppUtil
                            .getString(R.string.upload_progress_pre_text2);
                } else {
                    progressText = AppUtil
                            .getString(R.string.upload_progress_pre_text);
                }
                this.uploadProgressBar.setProgressText(progressText,
                        AsyncUploadingService.getInstance().getProgress(
                                this.albumUuid));
                this.setViewVisibility(leftActionButton, View.GONE);
            } else {
                this.setViewVisibility(this.uploadProgressBar, View.GONE);
                // With no upload, the left button is shown unless titleBarIcon is the synced icon,
                // which means there is nothing local to upload.
                if (!this.isSyncIconShown()) {
                    this.setViewVisibility(leftActionButton, View.VISIBLE);
                    this.leftActionButton.invalidate();
                } else {
                    this.setViewVisibility(leftActionButton, View.GONE);
                }
            }
		}
	}

	/**
	 * 喜欢
	 */
	public void OnAlbumPhotoLike(View view) {
	}
	
	/**
	 * 菜单
	 */
	public void OnAlbumPhotoMenu(View view) {
		// The popup is not kept in a field, so only a touch outside can close it. It is given a
		// background drawable because PopupWindow needs one for outside touches to dismiss it on
		// older platform versions.
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		PopupWindow window = new PopupWindow(inflater.inflate(R.layout.album_photo_menu,
				null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.showAsDropDown(view);
	}
	
	/**
	 * 增加照片
	 */
	public void OnBtnAlbumAdd(View view) {
		// Opens the create-album screen built by ImageUtils with this album's uuid and id, so
		// photos are added to this album.
		QHStatAgent.onEvent(view.getContext(), "ClickPlusOnAlbumActivity");
		Intent intent = ImageUtils.newCreateAlbumIntent(AlbumActivity.this,
				this.albumUuid, this.albumId);
		this.startActivity(intent);
	}
	
	/**
	 * 设置列表模式 
	 */
	public void OnBtnAlbumChange(View view) {
		// Until fillUi has run there is neither list nor grid to switch between.
		if (this.pictureFragment == null) {
			return;
		}
		View bigListContainer = this.findViewById(R.id.big_list_container);
        if ( viewMode== 0) {
            QHStatAgent.onEvent(view.getContext(),
                    "ChangeToGridModeOnAlbumActivity");
            bigListContainer.setVisibility(View.GONE);
            this.gridContainer.setVisibility(View.VISIBLE);
			//显示缩略图模式
            if (this.gridContainer != null) {
                int position = firstItemPos;
                if (position != 0) {
                    position = this.pictureFragment.toGridPosition(position);
                }
				photoGridView.bindItems(this.photoList,position,gridFirstItemOffset,this.albumInfo);//刷新缩略图
            }

			viewMode = 1;
            this.photoGridView.refresh();
            if(gridEnabled){
                this.gridToggleButton.setImageResource(R.drawable.album_change_list_selector);
            }
        } else if ( viewMode== 1) {
            QHStatAgent.onEvent(view.getContext(),
                    "ChangeToBigPhotoListModeOnAlbumActivity");
            this.gridContainer.setVisibility(View.GONE);//隐藏
            bigListContainer.setVisibility(View.VISIBLE);//显示大图
            this.pictureFragment.scrollToPosition(firstItemPos,this.gridFirstItemOffset);
            if (this.gridContainer != null) {
                this.photoGridView.onDestroy();
            }

            this.photoGridView.loadMore();
			viewMode = 0;
            if(gridEnabled){
                this.gridToggleButton.setImageResource(R.drawable.album_change_grid_selector);
            }
        }

	}

	/**
	 * 邀请好友
	 */
	public void OnBtnInvite(View view) {
		// Passes the whole album object under album_info. OnInviteMember does the same after
		// closing the more menu.
		Intent intent = new Intent(this, InviteFriendsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("album_info", this.albumInfo);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	public void OnInviteMember(View view) {
		if (this.moreMenuPopup != null) {
			this.moreMenuPopup.dismiss();
			this.moreMenuPopup = null;
		}

		Intent intent = new Intent(this, InviteFriendsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("album_info", this.albumInfo);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	/**
	 * Request code 1 is checked in onActivityResult. There a result_quit_album flag broadcasts the
	 * album id and closes this screen.
	 */
	public void OnMenuAlbumInfo(View view) {
		if (this.moreMenuPopup != null) {//隐藏菜单显示
			this.moreMenuPopup.dismiss();
			this.moreMenuPopup = null;
		}

		if (this.albumInfo != null) {
			Intent intent = new Intent(this, AlbumInfoActivity.class);
			intent.putExtra("extra_album_info", this.albumInfo);
			intent.putExtra(albumIdExtraKey, this.albumId);
			this.startActivityForResult(intent, 1);
		}

	}

	public void OnMenuPhotoDelete(View view) {
	}

	public void OnMenuPhotoHide(View view) {
	}

	public void OnMenuPhotoSort(View view) {
	}

	/**
	 * The loading dialog appears only while no link is known, but ShareUrlTask runs either way.
	 * When it finishes, it dismisses the dialog and calls OnMenuShareAllAlbum, which reads
	 * shareUrl.
	 */
	public void OnMenuShareAlbum(View view) {
		QHStatAgent.onEvent(this, "DDTJ_ShareAlbum");
		if (this.moreMenuPopup != null && this.moreMenuPopup.isShowing()) {
			this.moreMenuPopup.dismiss();
		}

		if (TextUtils.isEmpty(this.shareUrl)) {
			this.loadingDialog = LoadingDialog
					.show(this, R.drawable.anim_update, "正在生成分享链接...", true,
							true, new ShareCancelListener(this));
		}

		new AlbumActivity.ShareUrlTask(this.albumId).execute(new String[0]);
	}


	/**
	 * A raw AsyncTask whose overrides cast to typed helpers. fetchShareUrl runs on the worker
	 * thread and stores the link on the activity. onShareUrlReady runs on the main thread.
	 */
	private class ShareUrlTask extends AsyncTask {
		private String shareAlbumId;
		
		public ShareUrlTask(String shareAlbumId) {
			this.shareAlbumId = shareAlbumId;
		}
		
		/**
		 * Returns null without a request when no API object is available or the task's id is
		 * empty.
		 */
		protected String fetchShareUrl(String... params) {
			AlbumApi api = UserCenterHelper.defaultRequest();
			String fetchedUrl = null;
			if (api != null) {
				if (this.shareAlbumId != null
						&& !TextUtils.isEmpty(this.shareAlbumId)) {
					// The request sends the activity's current albumId. The task's own id is used
					// only in the empty check above.
					fetchedUrl = api.shareAlbum(AlbumActivity.this.albumId);
					AlbumActivity.this.shareUrl = fetchedUrl;
				}
			}
			return fetchedUrl;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * result is not used here. OnMenuShareAllAlbum reads the shareUrl field that fetchShareUrl
		 * already set.
		 */
		protected void onShareUrlReady(String result) {
			super.onPostExecute(result);
			if (AlbumActivity.this.loadingDialog != null
					&& AlbumActivity.this.loadingDialog.isShowing()) {
				AlbumActivity.this.loadingDialog.dismiss();
			}
			AlbumActivity.this.OnMenuShareAllAlbum(null);
		}
		
		protected void onShareProgress(Integer... values) {
			super.onProgressUpdate(values);
		}

		protected void onShareCancelled(String result) {
			super.onCancelled(result);
		}

		/**
		 * execute is called with new String[0], so the cast to String[] holds.
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			return this.fetchShareUrl((String[]) params);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onCancelled(Object result) {
			this.onShareCancelled((String) result);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			this.onShareUrlReady((String) result);
		}
		
		@Override
		protected void onProgressUpdate(Object[] values) {
			this.onShareProgress((Integer[]) values);
		}
	}

	/**
	 * No network gives a toast. No default request gives a dialog offering login. Otherwise a
	 * missing link starts ShareUrlLoader. An album not yet on the server gets an upload offer
	 * instead of sharing. A server album is shared only once shareUrl is non-empty, so a first tap
	 * without a link only starts loader threads.
	 */
	public void OnMenuShareAllAlbum(View view) {
		if (!AlbumApplication.getInstance().isNetworkAvailable()) {
			AppUtil.showToast(this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG);
		} else if (UserCenterHelper.defaultRequest() == null) {
			AppUtil.showDialog(this, AppUtil.getString(R.string.share_album_dlg_title), AppUtil.getString(R.string.share_album_dlg_content),
					AppUtil.getString(R.string.login_now), AppUtil.getString(R.string.cancel),
					null, new LoginDialogClickListener(this));
		} else {
			if (TextUtils.isEmpty(this.shareUrl)) {//当分享连接为空时，获取分享连接
				new Thread(new ShareUrlLoader(this)).start();
			}

			if (!this.isServerAlbum()) {
				AppUtil.showDialog(this, AppUtil.getString(R.string.share_not_uploaded_album_title), AppUtil.getString(R.string.share_not_uploaded_album_desc),
						AppUtil.getString(R.string.share_not_uploaded_album_btn_on_text), AppUtil.getString(R.string.share_not_uploaded_album_btn_off_text),
						null, new UploadDialogClickListener(this));
			} else {
				if (TextUtils.isEmpty(shareUrl)) {
					new Thread(new ShareUrlReloader(this)).start();
				}

				if(!TextUtils.isEmpty(shareUrl))
				{
					// albumName is also taken from thumbnailUrl. For example, "Trip" with 3
					// members and 42 photos gives "Trip[成员3/照片42]点击查看：" followed by shareUrl.
					String shareContent = String.format("%s[成员%d/照片%d]点击查看：%s", albumInfo.thumbnailUrl,
		                    albumInfo.height, albumInfo.size, shareUrl);
					// The dialog is built once, with the Weibo fields known at that moment, and
					// reused on later shares.
					if (shareDialog == null) {
				         LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				         shareDialog = new ShareDialog2(this, inflater.inflate(R.layout.share_album_layout, null), this, weiboSsoHandler,
				        		 weiboAppInstalled,weiboApi,weiboSdkVersion,weiboShareConfig);
				         }

					ShareDialog2 dialog = shareDialog;
					// A plain-text SEND intent carries the text and the preview URL under
					// coverurl. setupShareDialog receives it as the content to share.
					Intent intent = new Intent("android.intent.action.SEND");
					intent.putExtra("android.intent.extra.TEXT", shareContent);
					intent.putExtra("coverurl", albumInfo.getPreviewUrl());
					intent.setType("text/plain");
					dialog.setupShareDialog(this, intent, 0L);
					dialog.show();
				}
			}
		}
	}

	public void OnMenuSharePartAlbum(View view) {
	}

	/**
	 * Runs only when AppUtil.checkNetwork passes. The popup gets a clone of photoList, so adding
	 * or removing entries there leaves photoList unchanged, although the Photo objects are shared.
	 * It is centred over the list fragment's view.
	 */
	public void OnMenuShowReleasedPhotos(View view) {
		if (this.moreMenuPopup != null) {
			this.moreMenuPopup.dismiss();
			this.moreMenuPopup = null;
		}

		if (AppUtil.checkNetwork(null, null)) {

			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = inflater.inflate(R.layout.separate_photo_list, null);
            this.releasedPhotosPopup = new ReleaseWindow(this,
					null,this.pictureFragment,popupView,(ArrayList<Photo>) this.photoList.clone(), true,this.albumInfo,"");
			if (this.releasedPhotosPopup != null) {

				this.releasedPhotosPopup.setOutsideTouchable(true);
				this.releasedPhotosPopup.showAtLocation(this.pictureFragment
						.getView(), android.view.Gravity.CENTER, 0, 0);
			}
		}

	}

	/**
	 * Closes the photo menu popup and shows the add button again when that button exists.
	 */
	public void OnPopWindowClick(View view) {
		LogUtil.info("scroll", "window click");
		if (this.photoMenuPopup != null) {
			this.photoMenuPopup.dismiss();
			this.photoMenuPopup = null;
		}

		if (this.addButton != null) {
			this.addButton.setVisibility(View.VISIBLE);
			this.popupShown = true;
		}

	}

	public RemoteAlbumSource getPhotoDataSource() {
		return this.photoDataSource;
	}

	/**
	 * Scrolling to -offset shifts the header content down by offset pixels. For example, 50 gives
	 * scrollTo(0, -50).
	 */
	public void scrollHeader(int offset) {
		if (this.coverLayout != null
				&& this.coverLayout.getScrollY() != offset) {
			this.coverLayout.scrollTo(0, -offset);
		}

	}

	/**
	 * Only a position of 0 records a pixel offset. Other positions keep the offset last recorded
	 * at the top.
	 */
	public void setFirstItemPosition(int position, int offset) {
		if (position == 0) {
			this.firstItemPos = 0;
			this.gridFirstItemOffset = offset;
		} else {
			this.firstItemPos = position;
			LogUtil.verbose("pos", "m_FirstItemPos: "
					+ this.firstItemPos);
		}

	}

	/**
	 * Values 0, 1 and 2 of response.b each show their own long toast. Other values show nothing.
	 */
	@Override
	public void a(com.sina.weibo.sdk.api.a.c response) {
		switch (response.b) {
			case 0:
				AppUtil.showToast(this, "微博分享成功", Toast.LENGTH_LONG);
				break;
			case 1:
				AppUtil.showToast(this, "取消微博分享", Toast.LENGTH_LONG);
				break;
			case 2:
				AppUtil.showToast(this, "微博分享失败", Toast.LENGTH_LONG);
				break;
			default:
				break;
		}
	}

	/**
	 * Faces are offered only when at least one bitmap arrived and the activity is marked resumed,
	 * so no dialog opens over another screen.
	 */
	@Override
	public void onBitmapsLoaded(ArrayList<Bitmap> bitmaps) {
		if (bitmaps != null && bitmaps.size() != 0 && this.isMarkedResumed()) {
			new FacePopupDialog(this).showFaces(this, this.albumInfo, bitmaps);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.verbose("timeLog", "start");
        super.onCreate(savedInstanceState);
        currentActivity = this;
		// The layout is set before handleIntent, because fillUi, which handleIntent may call,
		// looks up views in it.
		this.setContentView(R.layout.album_activity);
        this.waitingLogin = false;
        this.emptyLoadCount = 0;
        LogUtil.verbose("timeLog", "end1");
        // The handler must exist before handleIntent, since fillUi can start a PhotoLoadThread
        // that posts to it.
        this.photoHandler = new AlbumActivity.PhotoMessageHandler();
        /**初始化界面布局*/
		if (!this.handleIntent()) {
			this.finish();
		} else {
                    LogUtil.verbose("timeLog", "end4");
			if (TextUtils.isEmpty(this.shareUrl)) {//实例化分享连接
				// Fetches the share link in the background when the Intent path did not provide
				// one.
				new Thread(new AlbumInfoLoader(this)).start();
                        LogUtil.verbose("timeLog", "end5");
			}

			AlbumApplication.getInstance().registerActivity(this.albumId, this);
			LogUtil.verbose("timeLog", "end6");

			this.memberLoader.register(new AlbumActivityLoadListener(this));
			LogUtil.verbose("timeLog", "end7");
                new Thread(new AlbumRefreshRunnable2(this)).start();
                        LogUtil.verbose("timeLog", "end8");

			// gridContainer is assigned by fillUi. On the AlbumLoadTask path it may still be null
			// when the controller is created here.
			this.photoGridView = new AlbumListController(this,this.gridContainer);
		}
	}

	/**
	 * Clearing photoDataSource makes a running PhotoLoadThread end without posting, and makes the
	 * handler skip its source updates.
	 */
	@Override
	protected void onDestroy() {
		LogUtil.verbose("timeLog", "onDestroy_end");
		this.unregisterReceivers();
		this.photoDataSource = null;
		currentActivity = null;
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// weiboApi is non-null only after initWeibo has run. Until then a new Intent is only
		// passed to the superclass.
		if (this.weiboApi != null) {
			this.weiboApi.a(intent, this);
		}

	}

	@Override
	protected void onPause() {
		LogUtil.verbose("timeLog", "onPause_start");
        // Only the grid mode needs handling on pause and resume. The grid is told to loadMore here
        // and to refresh on resume.
        if (this.viewMode == 1) {
			photoGridView.loadMore();
        }
        super.onPause();
		LogUtil.verbose("timeLog", "onPause_end");
	}

	@Override
	protected void onResume() {
		LogUtil.verbose("timeLog", "onResume_start");
        if (this.viewMode == 1) {
            this.photoGridView.refresh();
        }
        super.onResume();
        ShareDialog2.dismissProgressDialog();
			LogUtil.verbose("timeLog", "onResume_end");
	}
	
	@Override
	protected void onStart() {
		LogUtil.verbose("timeLog", "onStart_start");
		super.onStart();
        // started must be set before refreshUnreadState, which returns at once while it is false.
        this.started = true;
		this.refreshUnreadState();
		LogUtil.verbose("timeLog", "onStart_end");
	}
	
	@Override
	protected void onStop() {
		LogUtil.verbose("timeLog", "onStop_start");
		super.onStop();
		this.started = false;
		// Cleanup and the AlbumCache save happen only when the screen is closing, not when it is
		// merely hidden. The saved list is what loadCachedPhotos reads on the next open.
		if (this.isFinishing()) {
			this.emptyLoadCount = 0;
			this.waitingLogin = false;
			this.unregisterReceivers();
			if (this.hasNewData) {
				LogUtil.verbose("timeLog", "onStop_end1");
				AlbumCache.saveCurrentResources(this.albumId, this.photoList);
				LogUtil.verbose("timeLog", "onStop_end2");
			}
		}
		LogUtil.verbose("timeLog", "onStop_end");
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float rawX;
		float rawY;
		// Action 1 is ACTION_UP. Taps are hit-tested against header views in raw screen
		// coordinates and passed on as clicks, once fillUi has looked the header views up.
		if (event.getAction() == MotionEvent.ACTION_UP && this.memberHeaderLayout != null) {
			rawX = event.getRawX();
			rawY = event.getRawY();
			int touchSlop = (int) (30.0F * AlbumApplication.getInstance()
					.getDensity());
			// The member header takes precedence over the invite button, and either one consumes
			// the touch. The shadow and cover checks below do not consume it, so both may click,
			// and the event still reaches the superclass.
			if (this.memberHeaderLayout.getVisibility() == View.VISIBLE) {
				Rect headerRect = new Rect();
				this.memberHeaderLayout.getGlobalVisibleRect(headerRect);
				if (headerRect.contains((int) rawX, (int) rawY)) {
					this.memberHeaderLayout.performClick();
					return true;
				}
			} else if (this.inviteButton.getVisibility() == View.VISIBLE) {
				Rect inviteRect = new Rect();
				this.inviteButton.getGlobalVisibleRect(inviteRect);
				if (inviteRect.contains((int) rawX, (int) rawY)) {
					this.inviteButton.performClick();
					return true;
				}
			}

			if (this.shadowView.getVisibility() == View.VISIBLE) {
				Rect shadowRect = new Rect();
				this.shadowView.getGlobalVisibleRect(shadowRect);
				if (shadowRect.contains((int) rawX, (int) rawY)) {
					this.shadowView.performClick();
				}
			}

			if (this.coverView != null && this.coverView.getVisibility() == View.VISIBLE) {
				Rect coverRect = new Rect();
				this.coverView.getGlobalVisibleRect(coverRect);
				if (coverRect.contains((int) rawX, (int) rawY)) {
					this.coverView.performClick();
				}
			}
		}

		return super.onTouchEvent(event);
	}


	/**
	 * Handles only what == 1, a finished page. arg1 1 marks a first page, and obj carries the
	 * photos, which may be null. The page is merged into photoList, completion is decided, the
	 * list is cached, and the list and grid indicators are stopped.
	 */
	private class PhotoMessageHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1: {
					boolean clearList;
					// A first page replaces photoList, and so does any page before hasNewData is
					// first set. A later page is merged into the existing list.
					if (AlbumActivity.this.hasNewData && message.arg1 == 0) {
						clearList = false;
					} else {
						clearList = true;
					}

					AlbumActivity.this.hasNewData = true;
					if (clearList) {
						AlbumActivity.this.photoList.clear();
					}

					// Clearing loadThread lets loadPhotos start the next load. Only an offline
					// PhotoLoadThread clears it elsewhere.
					AlbumActivity.this.loadThread = null;
					// A loaded photo whose uid is already in photoList replaces it by removal and
					// re-adding at the end. For example, reloading a photo shown at index 2 moves
					// it to the last slot.
					ArrayList loaded = (ArrayList) message.obj;
					if (loaded != null && loaded.size() > 0) {
						for (int i = 0; i < loaded.size(); ++i) {
							Photo photo = (Photo) loaded.get(i);
							for (int j = 0; j < AlbumActivity.this.photoList
									.size(); ++j) {
								if (AlbumActivity.this.photoList
										.get(j).uid.equals(photo.uid)) {
									AlbumActivity.this.photoList.remove(j);
									break;
								}
							}

							AlbumActivity.this.photoList.add(photo);
						}
						AlbumActivity.this.emptyLoadCount = 0;
					} else {
						if (AlbumActivity.this.emptyLoadCount > 2)
							AlbumActivity.this.loadComplete = true;
						AlbumActivity.this.emptyLoadCount++;
					}

					if (AlbumActivity.this.photoDataSource != null) {
						AlbumActivity.this.photoDataSource.notifyListeners(-1,
								-1);
						// Loading ends once photoList holds at least the source's size. For
						// example, 45 shown of 45 sets loadComplete even if the page was not
						// empty.
						if (AlbumActivity.this.getLoadedCount() >= AlbumActivity.this.photoDataSource
								.getSize()) {
							AlbumActivity.this.loadComplete = true;
						}
					}

					// The cache entry holds the live photoList and the completion flag in
					// selected. fillUi reuses it on a later open when its size matches the album
					// or when selected is false.
					if (AlbumApplication.getInstance().isNetworkAvailable()) {
						PhotoCache.Entry entry = new PhotoCache.Entry();
						entry.selected = AlbumActivity.this.loadComplete;
						entry.photos = AlbumActivity.this.photoList;
						PhotoCache.getInstance().putFolder(
								AlbumActivity.this.albumUuid, entry);
					}

					LogUtil.verbose("LoadAnimation", "ExitLoadAnimation");
					AlbumActivity.this.loadingAnimator.fadeOut();
					if (AlbumActivity.this.pictureFragment != null) {
						// 列表模式
						AlbumActivity.this.pictureFragment.onLoadFinished();
					}

					if (AlbumActivity.this.photoGridView != null) {
						// 缩略图模式
						AlbumActivity.this.photoGridView.stopRefreshing();
					}
					break;
				}
			default:
				break;
			}
		}
	}

	/**
	 * A zeroed pair is produced by newLoadOffsets.
	 */
	public static class LoadOffsets {
		long startOffset;
		long endOffset;
	}

	/**
	 * One page load per thread. refresh restarts at offset 0 through loadFirstPage, and otherwise
	 * the next page comes from loadPhotosFromServer. The result reaches the main thread through
	 * sendPhotoLoadedMessage.
	 */
	class PhotoLoadThread extends Thread {
		private boolean refresh = false;
		private boolean networkAvailable = true;
		
		/**
		 * This constructor runs on the caller's thread. When offline it ends the loading state
		 * right away, because run() then sends no message and only clears loadThread.
		 */
		public PhotoLoadThread(boolean refresh) {
			this.refresh = refresh;
			this.networkAvailable = AlbumApplication.getInstance()
					.isNetworkAvailable();
			if (!networkAvailable) {
				AlbumActivity.this.loadingAnimator.fadeOut();
				AlbumActivity.this.loadComplete = true;
				if (AlbumActivity.this.pictureFragment != null) {
					AlbumActivity.this.pictureFragment.onLoadFinished();
				}
				if (AlbumActivity.this.photoGridView != null) {
					AlbumActivity.this.photoGridView.stopRefreshing();
				}
			}
		}

		@Override
		public void run() {
			if (this.networkAvailable) {
				// Read before loading, since loadFirstPage and loadPhotosFromServer both change
				// loadedCount. A refresh always starts at 0, so it is always reported as a first
				// page.
				boolean firstPage = AlbumActivity.this.loadedCount == 0;
				LogUtil.verbose("LoadAnimation", "UpdateRemoteThread");
				// With no request object, loading is treated as complete and a null page is
				// posted, so the handler counts it as an empty page.
				AlbumApi api = UserCenterHelper.createRequest(AlbumApplication.getInstance());
				ArrayList<Photo> photos;
				if (api != null) {
					// The share link is fetched on this worker thread when it is still missing.
					if (TextUtils.isEmpty(AlbumActivity.this.shareUrl)) {
						AlbumActivity.this.shareUrl = api
								.shareAlbum(AlbumActivity.this.albumId);
					}

					try {
						if (this.refresh) {//刷新重新加载
							photos = AlbumActivity.this.loadFirstPage(true);
						} else {//加载更多时，则在原照片数据源中加载更多照片
							photos = AlbumActivity.this.loadPhotosFromServer();
						}
					} catch (Exception e) {
						// A failed load posts an empty later page, so the handler clears
						// loadThread and stops the indicators, and keeps a list already loaded.
						AlbumActivity.this.sendPhotoLoadedMessage(false, null);
						return;
					}

					// onDestroy clears the source. When it is null the thread ends without posting
					// to the handler.
					if (AlbumActivity.this.photoDataSource == null) {
						return;
					}

					// A successful load also clears the album-wide notification and marks the
					// album's comment messages read, broadcasting
					// broadcast_need_update_comment_msg.
					NotifyMsgManager helper = AlbumApplication.getInstance()
							.getNotifyMsgManager();
					if (helper.isAlbumNotified(AlbumActivity.this.albumId)) {
						helper.consumeAlbumNotify(AlbumActivity.this.albumId);
						helper.cancelNotifyForAlbum(AlbumActivity.this.albumId);
					}

					AlbumRemoveHelper.markMessagesReadAsync(
							AlbumActivity.this.albumId, AlbumConfig.commentMsgTypes(),
							"broadcast_need_update_comment_msg");
				} else {
					AlbumActivity.this.loadComplete = true;
					LogUtil.verbose("LoadAnimation", "mIsLoadComplete");
					photos = null;
				}

				//向photohandler发送消息
				AlbumActivity.this.sendPhotoLoadedMessage(firstPage, photos);
				LogUtil.verbose("LoadAnimation",
						"sendMessage MSG_PHOTO_LOAD_COMPLETE");
			} else {
				// No message follows an offline start, so the next load or refresh may begin.
				AlbumActivity.this.loadThread = null;
			}

		}
	}

	/**
	 * May be called from a worker thread, and sendMessage on a Handler may be called from any
	 * thread. arg1 is 1 for a first page and 0 otherwise, which the handler uses to choose between
	 * replacing and appending.
	 */
	void sendPhotoLoadedMessage(boolean firstPage, ArrayList<Photo> photos) {
		Message message;
		if (firstPage) {
			message = this.photoHandler.obtainMessage(1, 1, 0, photos);
		} else {
			message = this.photoHandler.obtainMessage(1, 0, 0, photos);
		}

		this.photoHandler.sendMessage(message);
	}

	/**
	 * Builds the Weibo objects that ShareDialog2, onNewIntent and onActivityResult use. The two
	 * values read from the API object are kept only to be passed to ShareDialog2.
	 */
	void initWeibo() {
        this.weiboAuthInfo = new a_2(this, "WEIBO_APP_KEY",
				"http://www.sina.com", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        this.weiboSsoHandler = new com.sina.weibo.sdk.a.a.a(this, this.weiboAuthInfo);
        this.weiboApi = com.sina.weibo.sdk.api.a.n.a(this, "WEIBO_APP_KEY");
        this.weiboApi.d();
        this.weiboApi.a(this.getIntent(), this);
        this.weiboAppInstalled = this.weiboApi.a();
        this.weiboSdkVersion = this.weiboApi.c();
	}

	/**
	 * The absolute scroll is clamped to 0 to 255. For example, -80 gives alpha 80: white icons, an
	 * empty title and opacity of about 0.69. 200 gives the name shown with dark icons at about
	 * 0.78. The divider appears only at 255, and the bar's white background takes the same alpha.
	 */
	public void updateTitleAlpha(int scrollY) {
		if (this.lastTitleAlpha != scrollY) {
			XActionBar bar = this.getTitleBar();
			if (bar != null) {
				int alpha = Math.min(Math.abs(scrollY), 255);
				this.lastTitleAlpha = alpha;
				this.titleAlpha = alpha;
				Drawable backDrawable;
				AlbumItem coverMsg;
				boolean hasUnread;
				if (alpha >= 127) {
					if (this.albumName != null) {
						bar.getTitleView().setText(this.albumName);
						bar.getTitleView().requestLayout();
						bar.getTitleView().invalidate();
						bar.getTitleView().setTextColor(
								this.getResources().getColor(
										R.color.white_theme_title_text));
					}

					backDrawable = this.getResources().getDrawable(
							R.drawable.white_theme_back_black);
					backDrawable.setBounds(new Rect(0, 0, dpToPx(this, 24.0F),
							dpToPx(this, 24.0F)));
					bar.getTitleView().setCompoundDrawables(backDrawable, null,
							null, null);
					
					bar.getTitleView().setAlpha((float) alpha / 255.0F);
					coverMsg = CoverMsgCache.getInstance()
							.findCoverById(this.albumId);
					if (coverMsg != null && coverMsg.count > 0) {
						hasUnread = true;
					} else {
						hasUnread = false;
					}
					
					this.rightActionButton
							.setImageResource(hasUnread ? R.drawable.white_theme_unread_black
									: R.drawable.white_theme_msg_count_back);
					this.rightActionButton.setAlpha((float) alpha / 255.0F);
							bar.getMoreButton().setImageResource(
							R.drawable.white_theme_more_b);
					bar.getMoreButtonView().setAlpha((float) alpha / 255.0F);
					this.leftActionButton.setAlpha((float) alpha / 255.0F);
					// Only the unsynced upload icon has dark and light variants. Other left icons
					// keep their image and change only opacity.
					if (this.titleBarIcon != 0
							&& (this.titleBarIcon == R.drawable.album_titlebar_unsync || this.titleBarIcon == R.drawable.album_titlebar_unsync_b)) {
						this.leftActionButton
								.setImageResource(R.drawable.album_titlebar_unsync_b);
					}
				} else {
					bar.getTitleView().setText("");
					backDrawable = this.getResources().getDrawable(
							R.drawable.white_theme_back_white);
					backDrawable.setBounds(new Rect(0, 0, dpToPx(this, 24.0F),
							dpToPx(this, 24.0F)));
					bar.getTitleView().setCompoundDrawables(backDrawable, null,
							null, null);
					bar.getTitleView().setAlpha((float) (255 - alpha) / 255.0F);
					coverMsg = CoverMsgCache.getInstance()
							.findCoverById(this.albumId);
					if (coverMsg != null && coverMsg.count > 0) {
						hasUnread = true;
					} else {
						hasUnread = false;
					}

					this.rightActionButton.setImageResource( hasUnread ? R.drawable.white_theme_unread_white
									: R.drawable.white_theme_msg_back_white);
					this.rightActionButton.setAlpha((float) (255 - alpha) / 255.0F);
                    bar.getMoreButton().setImageResource(
							R.drawable.white_theme_more_w);
                    bar.getMoreButtonView().setAlpha((float) (255 - alpha) / 255.0F);
                    this.leftActionButton.setAlpha((float) (255 - alpha) / 255.0F);
					if (this.titleBarIcon != 0
							&& (this.titleBarIcon == R.drawable.album_titlebar_unsync || this.titleBarIcon == R.drawable.album_titlebar_unsync_b)) {
						this.leftActionButton
								.setImageResource(R.drawable.album_titlebar_unsync);
					}
				}

				if (alpha >= 255) {
					this.divider.setVisibility(View.VISIBLE);
				} else {
					this.divider.setVisibility(View.GONE);
				}

				bar.getView().setBackgroundColor(
						Color.argb(alpha, bgRed, bgGreen, bgBlue));
			}
		}

	}

	/**
	 * Row 0 records the pixel offset. Other rows are mapped to a list position from the item index
	 * (row - 1) * 3. For example, row 4 gives index 9, passed to toListPosition.
	 */
	public void setGridFirstItemPosition(int row, int offset) {
		if (row == 0) {
			this.firstItemPos = 0;
			this.gridFirstItemOffset = offset;
		} else {
			this.firstItemPos = this.pictureFragment
					.toListPosition((row - 1) * 3);
            LogUtil.verbose("pos", "Grid_m_FirstItemPos: "
                            + this.firstItemPos);
        }
	}


	/**
	 * A refresh resets paging and completion. A thread starts only when none is running, so a
	 * refresh during a load only resets the counters and the running thread's result is still
	 * delivered. A complete album just stops the indicators.
	 */
	public void loadPhotos(boolean refresh) {
        if (refresh) {
            this.loadedCount = 0;
			this.loadComplete = false;
        }

		if (!this.loadComplete) {
            if (this.loadThread == null) {
                this.loadThread = new AlbumActivity.PhotoLoadThread(refresh);
                this.loadThread.start();
            }
        } else {
            if (this.pictureFragment != null) {
                this.pictureFragment.onLoadFinished();
            }

            if (this.photoGridView != null) {
                this.photoGridView.stopRefreshing();
            }
        }
	}

	/**
	 * Maps the album object onto the screen's fields: id becomes albumId, url becomes albumUuid,
	 * thumbnailUrl becomes the displayed name, and admin status becomes canEdit.
	 */
	void bindAlbumFields() {
		this.coverUrl = this.albumInfo.getPreviewUrl();
		if (TextUtils.isEmpty(this.coverUrl)) {
			this.coverUrl = this.albumInfo.getPreviewUrl();
		}
		this.albumId = this.albumInfo.id;
		this.albumUuid = this.albumInfo.url;
		this.albumName = this.albumInfo.thumbnailUrl;
		this.canEdit = LoginManager.getInstance().isAlbumAdmin(this.albumInfo);
	}

	/**
	 * Does nothing without a cover view or URL.
	 */
	public void loadBlurCover(String url) {
		if (this.coverView != null && url != null) {
					// A blurred cover arrives as a saved file's path, which the image loader takes as a file URI.
					ImageLoader.getInstance().displayImage(url.startsWith("/") ? "file://" + url : url, this.coverView,
							this.displayOptions);
					LogUtil.verbose("blurcover", "LoadBlurCover");
		}

	}

    public void toggleAddButton(boolean show) {
        // addButtonsShown tracks the last requested state, so repeated calls do not restart the
        // animation. Both buttons share one 300 ms set that slides them by the add button's height
        // and fades them.
        if (show) {
            if (!this.addButtonsShown) {
                this.addButtonsShown = true;
                // Only an add button that is not already visible is animated. It slides up from
                // one button-height below into place while fading in.
                if (this.addButton.getVisibility() != View.VISIBLE) {
                    TranslateAnimation translate = new TranslateAnimation(0.0F, 0.0F, (float) this.addButton.getHeight(), 0.0F);
                    AlphaAnimation fade = new AlphaAnimation(0.0F, 1.0F);
                    AnimationSet set = new AnimationSet(true);
                    set.addAnimation(translate);
                    set.addAnimation(fade);
                    set.setInterpolator(new AccelerateDecelerateInterpolator());
                    set.setDuration(300L);
                    set.setAnimationListener(new ShowButtonsAnimationListener(this));
                    this.addButton.startAnimation(set);
					if(gridEnabled){
						this.gridToggleButton.startAnimation(set);
					}
				}
            }
        } else if (this.addButtonsShown) {
            this.addButtonsShown = false;
            // Only a visible button is animated. It slides down by its height while fading out,
            // and HideButtonsAnimationListener receives the end of the animation.
            if (this.addButton.getVisibility() == View.VISIBLE) {
                AnimationSet set = new AnimationSet(true);
                TranslateAnimation translate = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float) this.addButton.getHeight());
                AlphaAnimation fade = new AlphaAnimation(1.0F, 0.0F);
                set.addAnimation(translate);
                set.addAnimation(fade);
                set.setInterpolator(new AccelerateDecelerateInterpolator());
                set.setDuration(300L);
                set.setAnimationListener(new HideButtonsAnimationListener(this));
                this.addButton.startAnimation(set);
				if(gridEnabled){
					this.gridToggleButton.startAnimation(set);
				}
			}
        }
    }

	/**
	 * Removes and returns the first local photo whose albumKey equals uuid exactly, and returns
	 * null when there is no match, an empty uuid or no local list.
	 */
	public Photo removePhotoByUuid(String uuid) {
        Photo removed = null;
        if (!TextUtils.isEmpty(uuid) && this.localPhotos != null) {
                int index = 0;

                while (true) {
                        if (index >= this.localPhotos.size()) {
                            break;
                    }

                        if (this.localPhotos.get(index).albumKey.compareTo(uuid) == 0) {
                            removed = this.localPhotos.remove(index);
                            break;
                    }

                        ++index;
                }
        }

        return removed;
    }

	final boolean hasLocalPhotos() {
                boolean result;
                if (this.localPhotos != null && this.localPhotos.size() > 0) {
                        result = true;
                } else {
                        result = false;
                }

                return result;
        }

	/**
	 * Builds the screen after album data is known. In order, it sets up the header, prunes local
	 * photos and picks a photo source: the PhotoCache entry, or the AlbumCache snapshot plus a
	 * network load. It then sets the title icon and action bar, cover options, buttons, and binds
	 * the list fragment to photoList.
	 */
	void fillUi() {
                    LogUtil.info("scroll", "fillui");
                    this.popupShown = true;
            //初始化头部
            this.initHeaderViews();
                    LogUtil.verbose("timeLog", "end2_1");
            this.removeMissingLocalPhotos();
            PhotoCache.Entry entry = PhotoCache.getInstance().getFolder(this.albumUuid);
            boolean loading;
            // The cached entry is used when it holds exactly the album's photo count, or when it
            // was saved before loading completed. For example, with 30 photos in the album, a
            // 30-photo entry is used, but a 25-photo entry marked complete falls through to a
            // fresh load.
            if (entry != null && (entry.photos != null && entry.photos.size() == this.albumInfo.size || !entry.selected)) {
                    if (!this.isSamePhotoList(this.photoList, entry.photos)) {
                        this.hasNewData = true;
                }

                    // photoList becomes the cache entry's own list object, so later merges change
                    // the cached list as well.
                    this.photoList = entry.photos;
                    this.loadComplete = entry.selected;
                    loading = false;
            } else {
                    this.loadCachedPhotos();
                    LogUtil.verbose("timeLog", "end2_3");
                // Loading is treated as complete at once for an album where isSingle() holds.
                if (this.albumInfo.isSingle()) {
                        this.loadComplete = true;
                }

                    if (!this.loadComplete) {
                    if (!AlbumApplication.getInstance().isNetworkAvailable()) {
                        AppUtil.showToast(this,
                                                this.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
                                        loading = false;
                        } else {
                        if (!this.hasCachedPhotos()) {
                            this.showLoadingAnimation();
                        }

                        // The thread is started directly rather than through loadPhotos, but
                        // loadThread is still set, so loadPhotos will not start a second one.
                        this.loadThread = new PhotoLoadThread(true);
                        this.loadThread.start();
                        loading = true;
                    }
                } else {
                        loading = false;
                }
            }
                    LogUtil.verbose("timeLog", "end2_4");
            if (!loading) {
                        this.loadingAnimator.fadeOut();
                        LogUtil.verbose("timeLog", "end2_5");
                }

                    // Must be chosen before setupActionBar, which adds the left button with this
                    // icon and hides it for the synced icon.
                    this.titleBarIcon = 0;
            if (this.hasLocalPhotos()) {
                        if (UploadManager.getInstance().isUploading(
                        this.albumUuid)) {
                                this.titleBarIcon = R.drawable.album_sync_ing;
                        } else {
                                this.titleBarIcon = this.titleAlpha >= 127 ? R.drawable.album_titlebar_unsync_b
                                : R.drawable.album_titlebar_unsync;
                        }
                } else {
                        this.titleBarIcon = R.drawable.album_titlebar_sync;
                }

                    LogUtil.verbose("timeLog", "end2_6");
            this.setupActionBar();
                    LogUtil.verbose("timeLog", "end2_7");
            this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(
                    R.drawable.big_loading_pic).showImageForEmptyUri(
                    R.drawable.big_loading_pic).showImageOnFail(
                    R.drawable.loading_failure).cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).build();
                    LogUtil.verbose("timeLog", "end2_8");
            ImageView topCover = (ImageView) this
                    .findViewById(R.id.album_top_cover);
            if (topCover != null && !TextUtils.isEmpty(this.coverUrl)) {
                        topCover.setOnClickListener(new AlbumEmptyClickListener(this));
                        ImageLoader.getInstance().displayImage(this.coverUrl, this.coverView, this.displayOptions);
                } else {
                        LogUtil.debug("", "get the online album,no cover!!!");
                }

                    LogUtil.verbose("timeLog", "end2_9");
            this.addButton = (ImageView) this.findViewById(R.id.album_btn_add);
			if(gridEnabled)  this.gridToggleButton = (ImageView) this.findViewById(R.id.album_btn_changegrid);
            this.onAlbumLoaded();
                    LogUtil.verbose("timeLog", "end2_10");
            // The fragment gets the same photoList object that the handler merges into, and then
            // sees changes through its listeners.
            this.pictureFragment = (PictureListFragment) this.getSupportFragmentManager().findFragmentById(R.id.album_bottom_view);
            this.pictureFragment.init(this, this.photoList, this.albumInfo);
            this.gridContainer = findViewById(R.id.small_grid_container);
                    LogUtil.verbose("timeLog", "end2_11");
    }

	/**
	 * The cover height minus the title bar height, for example 600 - 120 = 480 pixels, or 0 before
	 * either view exists.
	 */
	public int getHeaderHeight() {
                XActionBar bar = this.getTitleBar();
                return this.coverLayout != null && bar != null
                        ? this.coverLayout.getHeight() - bar.getTitleView().getHeight() : 0;
        }
	
	public int getLocalPhotoCount() {
                int count;
                if (this.localPhotos != null) {
                        count = this.localPhotos.size();
                } else {
                    count = 0;
                }

                return count;
        }

	@Override
	public void finish() {
        super.finish();
    }

	/**
	 * Counts photos held in photoList, which may differ from the loadedCount paging offset after
	 * merges or cache loads.
	 */
	public int getLoadedCount() {
                return this.photoList.size();
        }

	public void onAlbumLoaded() {
	}

	/**
	 * Resets the data source's current position to 0 when the list adapter cannot find that
	 * position. It needs both the fragment and the source to exist.
	 */
	public void checkCurrentPosition() {
		if (this.pictureFragment.photoAdapter.getPositionOfPhoto(this.getPhotoDataSource().getInPosition()) < 0) {
			this.getPhotoDataSource().setInPosition(0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                LogUtil.info("scroll", "" + requestCode);
        // Request 10002 scrolls the grid to the source's current position and forces the title bar
        // to full opacity.
        if (requestCode == 10002) {
                        if (this.photoGridView != null)
                        this.photoGridView.scrollToPosition(getPhotoDataSource().getInPosition());
                        this.updateTitleAlpha(255);
                }

        // The list fragment receives every result, whatever its code.
        if (this.pictureFragment != null) {
                this.pictureFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == RESULT_OK) {
            // The info screen asked to leave the album: other screens are told through
            // msg_result_update_album_info with the id, and this screen closes.
            if (requestCode == 1 && data != null && data.getBooleanExtra("result_quit_album", false)) {
                Intent intent = new Intent("msg_result_update_album_info");
                intent.putExtra("result_code_album_id", this.albumId);
                LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
                this.finish();
            }

            if (this.weiboSsoHandler != null) {
                this.weiboSsoHandler.a(requestCode, resultCode, data);
            }
        }
    }

	/**
	 * Each Back press closes one layer, in this order: the fragment's menu panel, the photo list
	 * popup, the released-photos popup, the share dialog, the upload info dialog, and the upload
	 * manager's popup. Only when none is showing does the activity handle Back itself.
	 */
	@Override
	public void onBackPressed() {
                LogUtil.verbose("timeLog", "onBackPressed_start");
        if (this.pictureFragment != null && this.pictureFragment.menuPanel != null && this.pictureFragment.menuPanel.isMenuShowing()) {
                    this.pictureFragment.menuPanel.hideMenu();
                } else {
            if (this.photoListPopup != null && this.photoListPopup.isShowing()) {
                        this.photoListPopup.dismiss();
                        this.photoListPopup = null;
                } else if (this.releasedPhotosPopup != null && this.releasedPhotosPopup.isShowing()) {
                        this.releasedPhotosPopup.dismiss();
                        this.releasedPhotosPopup = null;
                } else if (this.shareDialog != null && this.shareDialog.isShowing()) {
                        this.shareDialog.dismiss();
                } else if (this.infoDialog != null && this.infoDialog.isShowing()) {
                        this.infoDialog.dismiss();
                        this.infoDialog = null;
                } else if (UploadManager.getInstance().popupWindow != null && UploadManager.getInstance().popupWindow.isShowing()) {
                        UploadManager.getInstance().popupWindow.dismiss();
                } else {
                        LogUtil.verbose("timeLog", "onBackPressed_end1");
                        super.onBackPressed();
                }
                    LogUtil.verbose("timeLog", "onBackPressed_end2");
            }
    }
}

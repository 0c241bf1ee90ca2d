/*
 * Shows one photo with its praise row and comment list, and lets the signed-in user post text or
 * voice comments on it. The photo arrives either serialized in the intent, in which case cached
 * comments and praises are used when their counts match the photo's, or as ids that a background
 * runnable loads. Worker threads make the network calls and report back to dataHandler through
 * numbered message codes, while commentHandler receives recorder volume levels and a delayed
 * widget-init message. The adapter shows a header, a separator and a praise row before the
 * comments; voice rows play through the shared mediaPlayer and playingPosition. Window height
 * measurements decide whether the soft keyboard or the emoji panel is open.
 */
package com.zenvaren.albumapp.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;
import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.PropertyTable;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.album.PhotoActionHelper;
import com.zenvaren.albumapp.activity.album.PhotoDisplayHelper;
import com.zenvaren.albumapp.activity.fragment.XActionBar;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.api.cache.AlbumInfoCache;
import com.zenvaren.albumapp.cloud.Uploader;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.extendui.LoadingOverlay;
import com.zenvaren.albumapp.fileupload.FileUtils;
import com.zenvaren.albumapp.mediasave.AudioDownloader;
import com.zenvaren.albumapp.model.CommentItem;
import com.zenvaren.albumapp.model.DownloadTask;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.notify.AlbumRemoveHelper;
import com.zenvaren.albumapp.notify.NotifyMsgManager;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.AudioRouteUtil;
import com.zenvaren.albumapp.util.ContentDialog;
import com.zenvaren.albumapp.util.DensityUtil;
import com.zenvaren.albumapp.util.EmojiTextHelper;
import com.zenvaren.albumapp.util.ImageUtils;
import com.zenvaren.albumapp.util.VoiceNowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PhotoCommentActivity extends BaseActivity {
	/**
	 * Registered in onCreate on the application-scoped LocalBroadcastManager and unregistered in
	 * releaseVoice, which runs from onDestroy and from onStop when the activity is finishing.
	 */
	private BroadcastReceiver receiver = new PhotoCommentReceiver(this);
	Handler uiHandler = new Handler();
	private XActionBar actionBar;
	AlbumContract.PhotoInfo album;
	Photo photo;
	String photoId;
	String albumId;
	/**
	 * Backs the comment rows; the adapter maps list position p to index p minus 3, because the
	 * header, separator and praise rows come first. loadComments may replace this list wholesale
	 * with the cached one.
	 */
	ArrayList<CommentItem> comments = new ArrayList<CommentItem>();
	ListView listView;
	CommentAdapter adapter;
	private EmojiTextHelper emojiHelper;
	private Context context;
	BQMMEditView editText;
	ImageView voiceOrKeyboardButton;
	private LayoutInflater inflater = null;
	RelativeLayout rootLayout = null;

	/**
	 * Praise names joined by joinNames; it stays null until the cache or a fetch supplies them,
	 * and the praise row copies it only when that row is first built.
	 */
	String praiseText;
	StringBuffer buffer = new StringBuffer();
	/**
	 * Set from the cached praise list size in loadComments and sent out in the updateTitle
	 * broadcast.
	 */
	int praiseCount = 0;
	PhotoActionHelper actionHelper;
	ContentDialog contentDialog;
	AlbumMessageData msgData;
	/**
	 * When non-null, text comments get a reply prefix with this user's name, and both upload
	 * threads pass its uid as the reply id when they run.
	 */
	CommentItem replyTarget = null;
	String msgId;
	private Handler commentHandler = new PhotoCommentHandler(this);
	private View.OnLongClickListener longClickListener = null;

	/**
	 * Message codes for commentHandler; a volume change carries the new level in arg1.
	 */
	static final int HANDLE_VOLUME_CHANGED = 0;
	static final int HANDLE_INIT_PIC_COMMENT_WIDGET = 12;

	/**
	 * While true, updateInputState closes the emoji panel.
	 */
	boolean voiceEnabled = false;
	RelativeLayout voiceBtn;
	TextView voiceBtnText;
	boolean voicePaused = false;
	MediaPlayer mediaPlayer = null;
	MediaRecorder mediaRecorder = null;
	PopupWindow voicePopup;
	VoiceNowDialog voiceNowDialog;
	CountDownTimer voiceLimitTimer;
	CountDownTimer pendingTimer;
	CountDownTimer idleTimer;

	AnimationDrawable animationDrawable = null;
	private LoadingOverlay loadingOverlay;
	/**
	 * Path of the recorded voice file; canPlayVoice and addLocalComment probe it with a
	 * MediaPlayer.
	 */
	String voicePath = "";
	/**
	 * Comment index, not list position, of the voice being played; -1 means none. The adapter
	 * compares it with each row's index to decide whether to animate.
	 */
	int playingPosition = -1;
	boolean speakInSetting;
	Handler dataHandler;
	AmplitudeThread amplitudeThread;
	ImageView emojiButton;
	BQMMKeyboard keyboard;
	private RelativeLayout operateArea;
	/**
	 * Preference key for the emoji panel height; initBqmm reads it with a 250 dp default.
	 */
	private final String keyboardHeightKey = "last_keyboard_height";
	/**
	 * Scratch rect filled by getWindowVisibleDisplayFrame; both measuring methods overwrite it, so
	 * its contents hold only right after one of those calls.
	 */
	private Rect visibleRect = new Rect();
	private BQMM bqmm;
	BQMMSendButton sendButton;
	boolean pendingSend;

	/**
	 * Pixels of hidden window height; differences up to this are treated as no soft keyboard.
	 */
	private final int keyboardThreshold = 180;

	/**
	 * Root view height minus visible frame height. Example: root 1920 px, visible frame from 0 to
	 * 1100 gives 820, well above the 180 px threshold.
	 */
	private int getVisibleHeightDiff() {
		rootLayout.getWindowVisibleDisplayFrame(visibleRect);
		return rootLayout.getRootView().getHeight() - (visibleRect.bottom - visibleRect.top);
	}

	/**
	 * Distance from the visible frame bottom to the root bottom, less the navigation bar on API 18
	 * and up. Example: root 1920, bottom 1100, navigation bar 120 gives 700.
	 */
	final int getKeyboardHeight() {
		getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
		int h = getWindow().getDecorView().getRootView().getHeight() - visibleRect.bottom;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			h -= getNavigationBarHeight();
		}
		return h;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private int getNavigationBarHeight() {
		DisplayMetrics displayMetricsBefore = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetricsBefore);

		int heightBefore = displayMetricsBefore.heightPixels;
		getWindowManager().getDefaultDisplay().getRealMetrics(displayMetricsBefore);
		int heightAfter = displayMetricsBefore.heightPixels;
		if (heightAfter > heightBefore) {
			return heightAfter - heightBefore;
		} else {
			return 0;
		}
	}

	/**
	 * Since && binds tighter than ||, there are two cases: with the emoji panel hidden the
	 * keyboard is open when the hidden height exceeds 180; with the panel visible its height also
	 * counts, so the difference must exceed 180 plus the panel height. Example: panel 700,
	 * difference 820 fails 820 > 880, so only the panel is open.
	 */
	final boolean isKeyboardShown() {
		return getVisibleHeightDiff() > keyboardThreshold && !isKeyboardVisible() || ((getVisibleHeightDiff() > keyboardThreshold + keyboard.getHeight()) && isKeyboardVisible());
	}

	final boolean isKeyboardVisible() {
		return keyboard.isKeyboardVisible();
	}

	final void showKeyboard() {
		keyboard.showKeyboard();
	}

	final void hideKeyboard() {
		keyboard.hideKeyboard();
	}

	/**
	 * Acts only when the notify manager reports type 3 or type 5 for this album; each reported
	 * type is cleared and cancelled, then one refresh task runs off the main thread with flags
	 * saying which parts to reload.
	 */
	final void checkNotifications() {
		// 如果是评论通知，则更新数据
		NotifyMsgManager helper = AlbumApplication.getInstance().getNotifyMsgManager();
		boolean needUpdatePraise = helper.isNotifiedFor(albumId, 3);
		boolean needUpdateComment = helper.isNotifiedFor(albumId, 5);

		if (!needUpdatePraise && !needUpdateComment) {
			return;
		}

		if (needUpdatePraise) {
			helper.clearNotifyIfMatch(albumId, 3);
			helper.cancelNotifyIfSame(albumId, 3);
		}
		if (needUpdateComment) {
			helper.clearNotifyIfMatch(albumId, 5);
			helper.cancelNotifyIfSame(albumId, 5);
		}

		new Thread(new RefreshCommentsTask(this, needUpdateComment, needUpdatePraise)).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_review_activity);
		// Registration comes before the early return below, so the unregister in releaseVoice
		// always has a matching registration.
		registerReceiver();
		context = this;
		this.inflater = LayoutInflater.from(this);

		voiceOrKeyboardButton = (ImageView) findViewById(R.id.voice_or_keyboard);
		voiceOrKeyboardButton.setOnClickListener(new PhotoCommentVoiceToggleListener(this));

		voiceBtn = (RelativeLayout) findViewById(R.id.voice_btn);
		voiceBtnText = (TextView) findViewById(R.id.voice_btn_text);

		// 1分钟
		voiceLimitTimer = new VoiceLimitCountDownTimer(this, 60 * 1000, 1000);

		voiceBtn.setOnTouchListener(new VoiceButtonTouchListener(this));

		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		rootLayout.setOnTouchListener(new HideKeyboardTouchListener(this));

		actionBar = getTitleBar();
		if (actionBar != null) {
			if (actionBar.getView() != null) actionBar.getView().findViewById(R.id.return_button).setOnClickListener(new CloseClickListener(this));
			actionBar.setMoreButtonVisible(false);
		}

		sendButton = (BQMMSendButton) findViewById(R.id.textViewSend);
		editText = (BQMMEditView) findViewById(R.id.editText1);
		// Caps typed comments at 140 characters.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});

		editText.setOnTouchListener(new KeyboardVisibleTouchListener(this));

		// The adapter is attached to the list only by loadComments.
		adapter = new CommentAdapter(context);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setDividerHeight(0);

		listView.setOnScrollListener(new ListScrollKeyboardListener(this));

		Intent intent = getIntent();

		// Two entry modes: a non-empty photo_id extra means the photo is loaded by ids in the
		// background behind the loading overlay; otherwise a serialized photo is expected.
		photoId = intent.getStringExtra("photo_id");
		if (!TextUtils.isEmpty(photoId)) {
			LogUtil.info("Praise", "从消息过来，");
			LogUtil.info("Praise", "photoID" + photoId);
			setWorkspaceVisible(true);
			albumId = intent.getStringExtra("album_id");
			msgId = intent.getStringExtra("msg_id");

			new Thread(new LoadPhotoInfoRunnable(this)).start();

		} else {
			photo = (Photo) intent.getSerializableExtra("extra_photo_info");
			if (photo == null) {
				// Without a photo the rest of onCreate is skipped, so dataHandler, keyboard, bqmm
				// and the long-click listener stay null.
				return;
			}
			albumId = photo.albumId;
			photoId = photo.uid;
			// loadComments reads photo, photoId, actionBar and listView, which are all set above;
			// it does not use album.
			loadComments();
			album = (AlbumContract.PhotoInfo) intent.getSerializableExtra("extra_album_info");
		}

		AlbumApplication.getInstance().registerActivity(albumId, this);

		// Worker threads report results here: codes 1, 2, 3, 5, 6, 7, 8, 9 and 11 are posted from
		// this class.
		dataHandler = new PhotoCommentHandler2(this);
		// 添加全局监听器
		View parent = findViewById(R.id.root_layout);
		parent.getViewTreeObserver().addOnGlobalLayoutListener(new PhotoCommentLayoutListener(this, parent));

		if (editText != null) {
			editText.addTextChangedListener(new CommentTextWatcher(this));
		}

		PropertyTable settingTable = PropertyTable.getTable("setting");
		speakInSetting = settingTable.getBoolean("isSpeakIn", false);
		// Speakerphone is used unless the isSpeakIn setting is true.
		AudioRouteUtil.setSpeakerMode(this, !speakInSetting);

		emojiButton = (ImageView) findViewById(R.id.imageView10);
		keyboard = (BQMMKeyboard) findViewById(R.id.chat_msg_input_box);
		operateArea = (RelativeLayout) findViewById(R.id.operate_area);
		// initBqmm needs editText, keyboard, sendButton and emojiButton, so it must follow their
		// lookups.
		initBqmm();
		initLongClickListener();
	}

	private void initLongClickListener() {
		this.longClickListener = new PhotoCommentLongClickListener(this);
	}

	/**
	 * The overlay is created lazily once and reused; hiding fades it out before the container goes
	 * away. Nothing happens if the layout lacks the workspace view.
	 */
	void setWorkspaceVisible(boolean visible) {
		RelativeLayout workspaceLayout = (RelativeLayout) findViewById(R.id.layout_workspace);
		if (workspaceLayout != null) {
			if (!visible) {
				if (loadingOverlay != null)
					loadingOverlay.fadeOut();
				workspaceLayout.setVisibility(View.GONE);
			} else {
				if (loadingOverlay == null)
					loadingOverlay = new LoadingOverlay();
				workspaceLayout.setVisibility(View.VISIBLE);
				loadingOverlay.show(this, workspaceLayout);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the player and the receiver before the audio mode is reset.
		releaseVoice();
		AudioRouteUtil.resetAudioMode(this);
		if (bqmm != null) {
			bqmm.destory();
		}
		// Swapping in an empty layout detaches the comment views before the superclass teardown.
		setContentView(R.layout.null_view);
		emojiHelper = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		LogUtil.info("VOICEBTN", "pause");
		if (mediaRecorder != null) {
			if (amplitudeThread != null) {
				amplitudeThread.stopRunning();
			}
			mediaRecorder.release();
			mediaRecorder = null;
		}

		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}

		voicePaused = false;

		if (voiceNowDialog != null) {
			voiceNowDialog.dismiss();
		}

		super.onPause();
	}

	/**
	 * Polls the recorder every 200 ms and posts a volume level only when it differs from the last
	 * one. running is volatile so that stopRunning, called on the main thread, is seen by the
	 * loop.
	 */
	class AmplitudeThread extends Thread {
		volatile boolean running = false;
		int lastLevel = -1;

		AmplitudeThread() {
			running = true;
		}

		public void stopRunning() {
			this.running = false;
		}

		@Override
		public void run() {
			LogUtil.info("level", "run");
			while (running) {
				// A local copy ensures the null check and the amplitude call use the same recorder
				// even if onPause nulls the field in between.
				MediaRecorder recorder = mediaRecorder;
				if (recorder == null) {
					break;
				}
				int x;
				try {
					x = recorder.getMaxAmplitude();
				} catch (IllegalStateException e) {
					break;
				}
				// Zero is skipped because Math.log(0) is negative infinity.
				if (x != 0) {
					// Level is (10·ln x − 40) / 12, truncated toward zero. Example: x = 1000 gives
					// (69.08 − 40) / 12 ≈ 2.42, so 2; x = 32767 gives ≈ 5.33, so 5; x = 1 gives
					// −3.
					int curLevel = (int) ((10 * Math.log(x) - 40) / 12);
					if (lastLevel != curLevel) {
						lastLevel = curLevel;
						commentHandler.sendMessage(commentHandler.obtainMessage(HANDLE_VOLUME_CHANGED, lastLevel, -1));
					}
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (voiceOrKeyboardButton != null) {
			// Widget setup runs 200 ms later through commentHandler.
			commentHandler.sendEmptyMessageDelayed(HANDLE_INIT_PIC_COMMENT_WIDGET, 200);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only a finishing activity releases audio here; onDestroy calls releaseVoice again.
		if (isFinishing())
			releaseVoice();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void unregisterReceiver() {
		// Same application-scoped manager instance as registerReceiver, so the receiver is found
		// and removed.
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
		lbm.unregisterReceiver(receiver);
	}

	private class PraiseHolder{
		ImageView icon;
		TextView text;
	}

	static class ViewHolder{
		ImageView avatar;
		TextView nameText;
		TextView contentText;
		TextView timeText;

		TextView voiceTimeText;
		ImageView playIcon;
		RelativeLayout voiceLayout;

		private ViewHolder() {
		}
	}

	private class HeaderHolder{
		ImageView picture;
		TextView description;
		TextView timeText;
		TextView addressText;
	}

	/**
	 * Tag object for comment rows; it pairs the reused view holder with the item bound most
	 * recently and is rewritten on every bind.
	 */
	class CommentHolder {
		ViewHolder holder;
		CommentItem item;

		private CommentHolder() {
		}
	}

	/**
	 * Probes voicePath by preparing a throwaway player: true if prepare succeeds, false on
	 * IOException. The player is released in finally; other exceptions propagate to the caller.
	 */
	final boolean canPlayVoice()
	{
		boolean result;
		MediaPlayer player = new MediaPlayer();
		try {
			// 测试文件是否可以解析（是否可以播放）
			player.setDataSource(voicePath);
			player.prepare();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} finally {
			player.release();
		}

		return result;

	}

	/**
	 * Posts a text comment. A non-empty response sends code 3; an empty one sends code 5 with the
	 * local item, so the handler knows which row failed.
	 */
	class TextCommentThread extends Thread
	{
		private String text;
		CommentItem item;

		TextCommentThread(String text, CommentItem item) {
			this.text = text;
			this.item = item;
		}

		@Override
		public void run() {
			// photo must be non-null; replyTarget is read when the thread runs, not when it was
			// created.
			String result = UserCenterHelper.createRequest(PhotoCommentActivity.this).addComment(photo.albumId, photo.uid, replyTarget!=null?replyTarget.uid:null, text, null);
			if (!TextUtils.isEmpty(result)) {
				dataHandler.sendEmptyMessage(3);
			} else {
				dataHandler.sendMessage(dataHandler.obtainMessage(5, item));
			}
		}
	};

	/**
	 * Uploads a voice comment as placeholder text plus the file path; success sends code 7 with
	 * the item, failure sends code 6.
	 */
	class VoiceCommentThread extends Thread {
		private CommentItem item;

		private String path;

		VoiceCommentThread(String path, CommentItem item) {
			this.item = item;
			this.path = path;
		}

		@Override
		public void run() {
			String result = UserCenterHelper.createRequest(PhotoCommentActivity.this).addComment(photo.albumId, photo.uid, replyTarget!=null?replyTarget.uid:null,  getResources().getString(R.string.photo_comment_voice_not_support), path);
			if (!TextUtils.isEmpty(result)) {
				LogUtil.info("PhotoCommentActivity", "succ");
				dataHandler.sendMessage(dataHandler.obtainMessage(7, item));
			} else {
				LogUtil.info("PhotoCommentActivity", "fail");
				dataHandler.sendEmptyMessage(6);
			}

			LogUtil.info("PhotoCommentActivity", "评论上传线程");
		}
	};

	/**
	 * Hashes the file, uploads it with that hash, and on a non-null id posts code 8 with the id
	 * and the caller's index in arg1. An empty hash only logs and skips the upload.
	 */
	class CloudUploadThread extends Thread{
		private String path;
		private int index;
		CloudUploadThread(String path, int index) {
			this.path = path;
			this.index = index;
		}

		@Override
		public void run() {
			LogUtil.verbose("netmmmm", path);
			String md5 = FileUtils.fileMd5(new File(path));
			if(TextUtils.isEmpty(md5)){
				LogUtil.verbose("netmmmm", "md5");
			}else {
				String netPicId = Uploader.upload(path,md5, null);
				LogUtil.verbose("netmmmm", "云盘上传成功: "+netPicId);
				if(netPicId != null) {
					Message message = dataHandler.obtainMessage(8, netPicId);
					message.arg1 = index;
					dataHandler.sendMessage(message);
				}
			}
		}
	}

	/**
	 * Sends a praise for the photo and posts code 11 with that photo only when the request fails;
	 * success posts nothing.
	 */
	class PhotoInfoThread extends Thread {
		private Photo photo;

		PhotoInfoThread(Photo p) {
			photo = p;
		}

		@Override
		public void run() {
			if (photo != null) {
				boolean result = UserCenterHelper.createRequest(AlbumApplication.getInstance()).praiseResource(new DownloadTask(photo.albumId, photo.uid, 1));
				if (!result) {
					dataHandler.sendMessage(dataHandler.obtainMessage(11, photo));
				}
			}
		}
	}

	/**
	 * Fetches up to 10000 praise names and comments. Code 1 is posted only for a non-empty praise
	 * list, while code 2 is posted for any non-null comment list, even an empty one. Notifications
	 * of types 3 and 5 for the album are then cleared and marked read. Nothing runs when photo or
	 * the API is null.
	 */
	private class LoadDataThread extends Thread {

		private Photo photo;

		LoadDataThread(Photo p) {
			photo = p;
		}

		@Override
		public void run() {
			if (photo != null) {
				//请求数据
				AlbumApi albumApi = UserCenterHelper.createRequest(PhotoCommentActivity.this);
				if (albumApi != null) {
					// A fresh StringBuffer is passed on each call and whatever it receives is
					// discarded.
					ArrayList<String> praiseList = albumApi.getPraiseList(photo.albumId, photo.uid, new StringBuffer(), 10000);
					if (praiseList != null && praiseList.size() > 0) {
						dataHandler.sendMessage(dataHandler.obtainMessage(1, praiseList));
					}

					ArrayList<CommentItem> commentItems = albumApi.getCommentList(photo.uid, new StringBuffer(), 10000);
					if (commentItems != null) {
						dataHandler.sendMessage(dataHandler.obtainMessage(2, commentItems));
					}

					NotifyMsgManager helper = AlbumApplication.getInstance().getNotifyMsgManager();
					helper.clearNotifyIfMatch(albumId, 3);
					helper.cancelNotifyIfSame(albumId, 3);
					helper.clearNotifyIfMatch(albumId, 5);
					helper.cancelNotifyIfSame(albumId, 5);

					ArrayList<Integer> types = new ArrayList<Integer>();
					types.add(3);
					types.add(5);
					AlbumRemoveHelper.markMessagesReadAsync(albumId, types, "broadcast_need_update_comment_msg2");
				}
			}
		}
	}

	/**
	 * Downloads the audio of one comment, passing its voice value as both arguments, and posts
	 * code 9 with the local path and position on success. It reads the comments field when it
	 * runs, so position refers to whatever list is there then.
	 */
	private class VoiceRecognizeThread extends Thread{
		private int position;

		private VoiceRecognizeThread(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			LogUtil.info("Comment", "size:" + comments.size());
			AudioDownloader downloader = new AudioDownloader();
			String path = downloader.downloadAudio(comments.get(position).voice, comments.get(position).voice);
			if (path != null) {
				//语音下载成功
				Message msg = dataHandler.obtainMessage(9, path);
				msg.arg1 = position;
				dataHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Starts one download thread per item whose type is not 1. The threads look positions up in
	 * the comments field, so the indexes match only when items is that list or has the same order.
	 * items is returned as is.
	 */
	ArrayList<CommentItem> downloadVoiceComments(ArrayList<CommentItem> items) {
		// 非文字评论需要下载语音文件
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).type != 1) {
				new VoiceRecognizeThread(i).start();
				LogUtil.info("Comment", "down");
			}
		}
		return items;
	}

	void showVoiceGuidePopup(View anchor) {
		View popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.add_voice_comment_popwin, null);
		popupView.setFocusable(true);
		popupView.setFocusableInTouchMode(true);
		popupView.setOnKeyListener(new BackKeyDismissListener(this));
		// The height is then replaced by the screen height so the mask covers the whole screen.
		voicePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		voicePopup.setHeight(AlbumApplication.getInstance().getScreenHeight());
		voicePopup.setFocusable(true);
		ImageView mask = (ImageView) voicePopup.getContentView().findViewById(R.id.voice_or_keyboard_mask);
		mask.setClickable(true);
		mask.setOnClickListener(new DismissDialogClickListener(this));
		int height = anchor.getHeight();
		// showAsDropDown places the popup below the anchor; an offset of minus the anchor height
		// moves it up so its top lines up with the anchor's top.
		voicePopup.showAsDropDown(anchor, 0, -height);
		// 引导只显示一次
		SharedPreferences.Editor editor = getSharedPreferences("showguide", Context.MODE_PRIVATE).edit();
		editor.putBoolean("voicecomment", false);
		// commit writes the flag synchronously before the method returns.
		editor.commit();
	}

	/**
	 * Builds a comment from the current user, appends it to the list at once and refreshes the
	 * rows, then closes the input and clears the text. Type 1 is text, with a reply prefix when
	 * replyTarget is set; type 2 is voice, with its duration probed from voicePath.
	 */
	CommentItem addLocalComment(String text, int type) {

		CommentItem item = new CommentItem();
			item.albumId = photo.albumId;
			item.resourceId = photo.uid;
			item.uid = LoginManager.getInstance().getStore().getQid();
			if (LoginManager.getInstance().isLoggedIn()) {
				item.userName = LoginManager.getInstance().getStore().getNickname();
				item.head50 = LoginManager.getInstance().getStore().getAvatarUrl();
				item.head50 = LoginManager.getInstance().getStore().getAvatarUrl();
				item.head180 = LoginManager.getInstance().getStore().getAvatarUrl();
			}
			if(type == 1){
				if (replyTarget != null) {
					item.content = "回复 " + replyTarget.userName + " ：" + text;
				} else {
					item.content = text;
				}
			}else if(type == 2){
				item.content = getResources().getString(R.string.photo_comment_voice_not_support);
				item.voice = voicePath;
				// 记录时长
				MediaPlayer player = new MediaPlayer();
				try {
					// 测试文件是否可以解析（是否可以播放）
					player.setDataSource(voicePath);
					player.prepare();
					// Duration is rounded up to whole seconds: 2300 ms gives 3, 300 ms gives 1.
					item.duration = (int) Math.ceil(player.getDuration() / 1000.0);
					// 语音时长,最少1秒钟
					if(item.duration < 1){
						return null;
					}
				} catch (IOException e) {
					e.printStackTrace();
					// An unreadable file is still added, with duration -1, which the adapter
					// renders as a broken voice row.
					item.duration = -1;
				} finally {
					player.release();
				}
			}
			item.type = type;
			item.time = AlbumApplication.getInstance().getCurrentTimeString();
			// The raw current time string is replaced by its formatted form.
			item.time = AlbumApi.formatTime(item.time);
			comments.add(item);

			adapter.notifyDataSetChanged();

			toggleInput(false);
			hideKeyboard();
			editText.setText("");

			editText.clearFocus();
			return item;
	}

	/**
	 * Fills the same fields as the voice branch of addLocalComment but from the given path, marks
	 * the item as voice (type 2) whatever type is passed, and neither probes the duration nor adds
	 * the item to the list.
	 */
	final CommentItem buildVoiceComment(String path, int type) {
		CommentItem item = new CommentItem();
		item.albumId = photo.albumId;
		item.resourceId = photo.uid;
		item.uid = LoginManager.getInstance().getStore().getQid();
		if (LoginManager.getInstance().isLoggedIn()) {
			item.userName = LoginManager.getInstance().getStore().getNickname();
			item.head50 = LoginManager.getInstance().getStore().getAvatarUrl();
			item.head50 = LoginManager.getInstance().getStore().getAvatarUrl();
			item.head180 = LoginManager.getInstance().getStore().getAvatarUrl();
		}
		item.content = getResources().getString(R.string.photo_comment_voice_not_support);
		item.voice = path;
		item.type = 2;
		item.time = AlbumApplication.getInstance().getCurrentTimeString();
		item.time = AlbumApi.formatTime(item.time);
		toggleInput(false);
		editText.setText("");
		editText.clearFocus();
		return item;
	}

	/**
	 * List positions: 0 is the photo header, 1 a separator, 2 the praise row while
	 * showPraiseHeader is true, and 3 onward the comments.
	 */
	class CommentAdapter extends BaseAdapter {
		final PhotoCommentActivity activity = PhotoCommentActivity.this;
		ImageView icon;
		private View praiseView;
		private View.OnClickListener praiseClickListener = new PraiseClickListener(this);
		private Bitmap placeholder = null;
		private Context context;

		public CommentAdapter(Context context) {
			this.context = context;
		}

		@Override
		public Object getItem(int position) {
			// Returns the visible child view at that index, not a comment.
			return listView.getChildAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Positions 0, 1 and 2 each have their own view type and all later rows share type 3,
		 * which matches the count of 4 in getViewTypeCount.
		 */
		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return 0;
			} else if (position == 1) {
				return 1;
			} else if (position == 2) {
				return 2;
			}
			return 3;
		}

		@Override
		public int getCount() {
			if (comments != null) {
				int commentCount = comments.size();
				// Example: 5 comments give 8 rows, with comments at positions 3 to 7.
				int base = showPraiseHeader() ? 3 : 2;
				return base + commentCount;
			}

			return showPraiseHeader() ? 3 : 2;
		}

		/**
		 * Reuses the HeaderHolder stored in the tag; the photo and its texts are rebound on every
		 * call.
		 */
		private View createHeaderView(View convertView) {
			HeaderHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.photo_cover_list_item, null);

				holder = new HeaderHolder();

				holder.picture = (ImageView) convertView.findViewById(R.id.Picture);
				holder.picture.setOnClickListener(new CollapseClickListener(this));
				holder.picture.setOnLongClickListener(longClickListener);

				holder.description = (TextView) convertView.findViewById(R.id.textViewDesc);
				holder.timeText = (TextView) convertView.findViewById(R.id.text_create_time);
				holder.addressText = (TextView) convertView.findViewById(R.id.text_address);

				convertView.setTag(holder);
			} else {
				holder = (HeaderHolder) convertView.getTag();
			}

			PhotoDisplayHelper.displayPhoto(photo, holder.picture, null);

			// photo.address and photo.place must be non-null here.
			if (photo.address.isEmpty()) {
				holder.description.setVisibility(View.GONE);
			} else {
				holder.description.setVisibility(View.VISIBLE);
				holder.description.setText(photo.address);
			}
			//照片拍摄时间
			if(holder.timeText != null){
				String time = photo.place;
				int len = photo.place.length();
				// A place longer than 9 characters shows the six characters from len − 9 to len −
				// 3; for a 19-character value that is substring(10, 16). Shorter values are shown
				// whole.
				if(len > 9){
					time = photo.place.substring(len - 9, len - 3);
				}
				holder.timeText.setText(time);
			}
			return convertView;
		}

		private View createSeparator(View convertView) {
			// A new separator is inflated on every call; convertView is not reused.
			return inflater.inflate(R.layout.photo_comment_separate_line, null);
		}

		/**
		 * Built once and cached, so later calls return the same view and later changes go through
		 * updatePraise. A praised photo shows the red icon with no click handler; otherwise the
		 * icon is grey and clickable.
		 */
		private View createPraiseView(View convertView) {
			if (praiseView != null) {
				return praiseView;
			}

			praiseView = inflater.inflate(R.layout.photo_praise_list_item, null);
			PraiseHolder holder = new PraiseHolder();
			holder.icon = (ImageView) praiseView.findViewById(R.id.imageViewPraise);
			holder.text = (TextView) praiseView.findViewById(R.id.textViewPraise);
			praiseView.setTag(holder);

			if (photo != null) {
				if (photo.checked) {
					holder.icon.setImageResource(R.drawable.album_photo_like_red);
					holder.icon.setOnClickListener(null);
				} else {
					holder.icon.setImageResource(R.drawable.album_photo_like_grey);
					holder.icon.setOnClickListener(praiseClickListener);
				}
			}
			if(PhotoCommentActivity.this.praiseText!=null){
				LogUtil.info("Praise", "更新" + PhotoCommentActivity.this.praiseText);
			}
			holder.text.setText(PhotoCommentActivity.this.praiseText);

			return praiseView;
		}

		/**
		 * Changes only the icon and text of the cached praise view, not its click handler; before
		 * the first build it does nothing.
		 */
		public void updatePraise(String text, boolean localHasPraise) {
			if (praiseView != null) {
				ImageView imageViewPraise = (ImageView) praiseView.findViewById(R.id.imageViewPraise);
				TextView textViewPraise = (TextView) praiseView.findViewById(R.id.textViewPraise);
				if (localHasPraise) {
					imageViewPraise.setImageResource(R.drawable.album_photo_like_red);
					textViewPraise.setText(text);
				} else {
					imageViewPraise.setImageResource(R.drawable.album_photo_like_grey);
					textViewPraise.setText(text);
				}
			}
		}

		public View createCommentView(int position, View convertView) {
			if (comments != null) {
				// Example: position 4 gives index 1; an index past the end yields a null view.
				int index = position - (showPraiseHeader() ? 3 : 2);
				if (index >= comments.size()) {
					return null;
				}

				CommentItem item = comments.get(index);

				// A new wrapper is made each call, but for a recycled view the one from its tag
				// takes over; only new views keep it with their fresh ViewHolder.
				CommentHolder holderWrapper = new CommentHolder();
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.photo_comment_list_item, null);
					ViewHolder holder = new ViewHolder();
					holder.avatar = (ImageView) convertView.findViewById(R.id.commentImageView);
					holder.nameText = (TextView) convertView.findViewById(R.id.textViewTitle);
					holder.contentText = (TextView) convertView.findViewById(R.id.textViewContent);
					holder.timeText = (TextView) convertView.findViewById(R.id.textViewTime);
					holder.playIcon = (ImageView) convertView.findViewById(R.id.play);
					holder.voiceTimeText = (TextView) convertView.findViewById(R.id.voice_time);
					holder.voiceLayout = (RelativeLayout) convertView.findViewById(R.id.voice);
					holderWrapper.holder = holder;
				} else {
					// Recycled views match by view type, so this tag is a CommentHolder set by an
					// earlier call to this method.
					holderWrapper = (CommentHolder) convertView.getTag();
				}

				holderWrapper.item = item;
				convertView.setTag(holderWrapper);

				if (index != -1) {
					// A missing avatar makes the image invisible rather than gone, so it keeps its
					// space in the row.
					if (item.head50 != null && !item.head50.isEmpty()) {
						holderWrapper.holder.avatar.setVisibility(View.VISIBLE);
						ImageUtils.displayImage(item.head50, holderWrapper.holder.avatar);
					} else {
						holderWrapper.holder.avatar.setVisibility(View.INVISIBLE);
					}
				} else {
					holderWrapper.holder.avatar.setVisibility(View.VISIBLE);
				}

				// Content that parses as a JSON array after unescaping &quot; is rendered as a
				// mixed emoji message. Anything else fails to parse and is shown as the raw
				// content.
				String content = item.content.replace("&quot;", "\"");
				JSONArray jsonArray = null;
				try {
					jsonArray = new JSONArray(content);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Overwritten for every bound row and handed to the emoji helper with the
				// original, unescaped content.
				msgData = new AlbumMessageData(item.id, item.userName, true, item.content, null);
				if(jsonArray == null) {
					holderWrapper.holder.contentText.setText(item.content);
				}else {
					//表情Json字符串专为Java解析。
					List<Object> data = BQMMMessageHelper.parseMixedMsgData(
							jsonArray);
					// A new helper is made for each emoji row, and the field keeps the last one.
					emojiHelper = new EmojiTextHelper(context);
					emojiHelper.setMixedMessage(holderWrapper.holder.contentText, data, msgData);
				}
				holderWrapper.holder.nameText.setText(item.userName);
				holderWrapper.holder.timeText.setText(item.time);

				// New listeners are set on each bind, capturing this row's index, holder and item,
				// so recycled rows act on the comment they now show.
				convertView.setOnClickListener(new ReplyClickListener(this));
				final ViewHolder vh=holderWrapper.holder;
				holderWrapper.holder.voiceLayout.setOnClickListener(new VoicePlayClickListener(this, index, vh, item));
				holderWrapper.holder.voiceLayout.setOnLongClickListener(new CommentLongClickListener(this, item));

				switch (item.type) {
					case 2: // 语音
						try {
							// A failed duration probe jumps to the catch, which shows the
							// broken-file text instead of the player.
							if (item.duration == -1) {
								throw new IOException();
							}
							holderWrapper.holder.voiceTimeText.setText(item.duration + "''");
							// Width in dp is 83 + (seconds / 60) · 72: a 10 s clip gives 95 dp and
							// a 60 s clip gives 155 dp.
							int textLength = (int) (83.0 + (item.duration / 60.0) * 72);
							ViewGroup.LayoutParams layoutParams = holderWrapper.holder.voiceLayout.getLayoutParams();
							layoutParams.width = DensityUtil
									.dpToPx(PhotoCommentActivity.this, textLength);
							holderWrapper.holder.voiceLayout.setLayoutParams(layoutParams);
							holderWrapper.holder.voiceLayout.setVisibility(View.VISIBLE);
							holderWrapper.holder.contentText.setVisibility(View.GONE);

							// The animated drawable is set first so that the cast below gets an
							// AnimationDrawable.
							vh.playIcon.setImageResource(R.drawable.chat_voice_play);

							AnimationDrawable playAnimation = (AnimationDrawable) vh.playIcon.getDrawable();
							// Only the row whose index equals playingPosition animates, and only
							// while the player is playing; every other row goes back to the static
							// icon.
							if (mediaPlayer != null && mediaPlayer.isPlaying() && playingPosition == index) {
								playAnimation.start();
							} else {
								playAnimation.stop();
								vh.playIcon.setImageResource(R.drawable.comment_voice_chat_play);
							}
						} catch (IOException e) {
							holderWrapper.holder.contentText.setText("[语音文件损坏]");
							holderWrapper.holder.voiceLayout.setVisibility(View.GONE);
							holderWrapper.holder.contentText.setVisibility(View.VISIBLE);
						}
						break;
					default:
						// Rows are recycled, so non-voice rows must hide a voice layout left over
						// from an earlier bind.
						holderWrapper.holder.voiceLayout.setVisibility(View.GONE);
						holderWrapper.holder.contentText.setVisibility(View.VISIBLE);
						break;
				}

			}
			return convertView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View targetView;
			switch (getItemViewType(position)) {
				case 0:
					targetView = createHeaderView(convertView);
					break;

				case 1:
					targetView = createSeparator(convertView);
					break;

				case 2:
					// With the praise row shown, position 2 is that row; otherwise it is the first
					// comment.
					if (showPraiseHeader()) {
						targetView = createPraiseView(convertView);
					} else {
						targetView = createCommentView(position, convertView);
					}
					break;

				case 3:
					targetView = createCommentView(position, convertView);
					break;

				default:
					targetView = convertView;
			}

			return targetView;
		}

		@Override
		public int getViewTypeCount() {
			return 4;
		}
	}

	/**
	 * Uses photo.flags as the comment count and photo.rotation as the praise count. If either
	 * differs from the cache, a network fetch starts; otherwise the cached data fills the fields.
	 * The adapter is attached in both cases.
	 */
	final void loadComments() {
		String title = String.format(getString(R.string.photo_review_title), photo.flags);
		if (actionBar != null) {
			actionBar.setTitle(title);
		}

		ArrayList<CommentItem> comments = AlbumInfoCache.getInstance().getComments(photoId);
		ArrayList<String> praiseList = AlbumInfoCache.getInstance().getPraiseList(photoId);
		int currentCommentCount = comments != null?comments.size():0;
		this.praiseCount = praiseList != null?praiseList.size():0;
		if (photo.flags != currentCommentCount || this.praiseCount != photo.rotation) {
			new LoadDataThread(photo).start();
		} else {
			// 使用缓存信息
			LogUtil.info("Praise", "数据更新");
			if (comments != null) {
				LogUtil.info("Praise", "info更新");
				// The local list shadows the field, so this.comments is needed to assign the
				// field.
				this.comments = comments;
			}
			if (praiseList != null) {
				LogUtil.info("Praise", "赞更新");
				praiseText = joinNames(praiseList);
			}
		}
		listView.setAdapter(adapter);
	}

	/**
	 * Joins names with "、": [A, B, C] gives "A、B、C", and an empty list gives "".
	 */
	String joinNames(ArrayList<String> praises){
		String praiseNames = new String();
		for(int i = 0;i<praises.size();i++){
			if(i>0){
				praiseNames = praiseNames +"、";
			}
			praiseNames = praiseNames + praises.get(i);
		};
		return praiseNames;
	}

	private boolean showPraiseHeader() {
		return true;
	}

	/**
	 * The title count comes from the local list; the broadcast carries the photo uid, the counts
	 * and the praised-by-me flag to any listener.
	 */
	final void updateTitle() {
		String title = String.format(getString(R.string.photo_review_title), comments.size());
		if (actionBar != null) {
			actionBar.setTitle(title);
		}

		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
		Intent i = new Intent("comment_page_action_broadcast");
		i.putExtra("photo_id", photo.uid);
		i.putExtra("comment_count", comments.size());
		i.putExtra("praise_count", praiseCount);
		i.putExtra("praise_by_me", photo.checked);
		lbm.sendBroadcast(i);
	}


	/**
	 * SHOW_FORCED opens the soft keyboard for editText; closing uses its window token.
	 */
	final void toggleInput(boolean opening) {
		// 软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (opening) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * Opening only acts while editText has focus, and toggleSoftInput flips the current state, so
	 * calling it while the keyboard is already shown hides it. Closing matches toggleInput(false).
	 */
	final void toggleKeyboard(boolean opening) {
		// 软键盘
		if(opening) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (editText.isFocused()) {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				editText.invalidate();
			}
		} else {
			InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	final void refreshComments() {
		new LoadDataThread(photo).start();
	}

	// true shows the emoji icon (the panel is closed), false the keyboard icon.
	final void setToggleIcon(boolean emoji) {
		emojiButton.setImageResource(emoji ? R.drawable.emojis : R.drawable.comment_keyboard_icon);
	}

	final void setInputEnabled(boolean enabled) {
		editText.setEnabled(enabled);
		sendButton.setEnabled(enabled);
	}

	// In voice mode the emoji panel closes; the send button is green only while there is text.
	final void updateInputState() {
		if (voiceEnabled) {
			hideKeyboard();
		}
		// The send button gets the colour only while the edit view holds text, and grey otherwise.
		sendButton.setTextColor(editText.getText().length() > 0 ? Color.parseColor("#26aa41") : Color.GRAY);
	}

	// Collapsing closes the soft keyboard and the emoji panel.
	final void setExpanded(boolean expanded) {
		toggleInput(expanded);
		if (!expanded) {
			hideKeyboard();
			setToggleIcon(true);
		}
	}

	// Closes the input before the screen closes; the typed text stays in the edit view.
	final void saveInput() {
		toggleInput(false);
		editText.clearFocus();
	}

	/**
	 * The network is checked first; a null API means nobody is logged in. Each failure shows a
	 * toast and returns false.
	 */
	final boolean checkLoginAndNetwork() {
		if (!AlbumApplication.getInstance().isNetworkAvailable()) { // 网络错误
			Toast.makeText(this, AppUtil.getString(R.string.network_error),	Toast.LENGTH_SHORT).show();
			return false;
		}

		AlbumApi api = UserCenterHelper.createRequest(PhotoCommentActivity.this);
		if (api == null) { // 未登录
			Toast.makeText(this, AppUtil.getString(R.string.un_login_tip), Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	public void OnClickBack(View v) {
		finish();
	}

	public void OnAddComment(View view) {
		// The event is logged before any check, so it counts taps with empty text too.
		QHStatAgent.onEvent(PhotoCommentActivity.this, "DDTJ_AddTextComment", "PhotoCommentActivity", 1);

		String text = editText.getText().toString();
		if (!TextUtils.isEmpty(text)) {
			if (checkLoginAndNetwork()) {
				// Type 1 never returns null; only the voice branch can. The same item goes to the
				// thread so a failure report can point at it.
				CommentItem commentItem = addLocalComment(text, 1);
				new TextCommentThread(text, commentItem).start();
			}
		}
	}

	/**
	 * Unregisters the receiver, closes the soft keyboard, then stops and frees the player.
	 */
	final void releaseVoice()
	{
		unregisterReceiver();

		toggleInput(false);

		// The player is stopped while it is playing and always released. The reference is cleared
		// either way.
		if(mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
		}
		mediaPlayer = null;
	}

	/**
	 * Connects the edit view, emoji panel and send button to BQMM, loads it and starts with the
	 * panel hidden. The panel then gets the height saved under keyboardHeightKey, or 250 dp when
	 * none is saved.
	 */
	private void initBqmm() {
		// init BQMM with the params needed.
		bqmm = BQMM.getInstance();
		bqmm.setEditView(editText);
		editText.setBQMMEditViewEmojiSize(2, 18);

		bqmm.setKeyboard(keyboard);
		bqmm.setSendButton(sendButton);

		bqmm.setBQMMSDKMode(false);
		bqmm.load();
		keyboard.hideKeyboard();
		emojiButton.setOnClickListener(new CommentInputToggleListener(this));
		bqmm.setBqmmSendMsgListener(new BqmmSendMessageListener(this));
		int defaultHeight = DensityUtils.dip2px(this, 250);
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		int lastKeyHeight = preferences.getInt(keyboardHeightKey, defaultHeight);
		ViewGroup.LayoutParams params = keyboard.getLayoutParams();
		if (params != null) {
			params.height = lastKeyHeight;
			keyboard.setLayoutParams(params);
		}

		editText.getViewTreeObserver().addOnPreDrawListener(new KeyboardHeightPreDrawListener(this));

	}

	private void registerReceiver() {
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
		// Listens for three actions.
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcast_have_new_msg_update_data");
		filter.addAction("broadcast_have_new_msg");
		filter.addAction("msg_update_photo_info");
		lbm.registerReceiver(receiver, filter);
	}
}

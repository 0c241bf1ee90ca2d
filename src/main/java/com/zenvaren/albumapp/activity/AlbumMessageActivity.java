/*
 * Shows one album's messages in a pull-to-refresh list, read from the message database 20 at a
 * time. The list, the paging cursor lastMsgId and the allLoaded flag are shared with helper
 * classes (load threads, receivers, adapter, dialog listener) through package-visible fields and
 * methods. They are also mirrored in MessageCacheManager, under an empty key for msgType 1 and
 * under albumId otherwise. onCreate either restores that cache entry or starts a fresh load, and
 * then registers the local broadcast receivers. The receivers are removed in onStop when
 * finishing, or in onDestroy.
 */
package com.zenvaren.albumapp.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.data.DatabaseProvider;
import com.zenvaren.albumapp.data.MessageDatabase;
import com.zenvaren.albumapp.data.cache.MessageCache;
import com.zenvaren.albumapp.data.cache.MessageCacheManager;
import com.zenvaren.albumapp.extendui.OnLastItemVisibleListener;
import com.zenvaren.albumapp.extendui.OnRefreshListener;
import com.zenvaren.albumapp.extendui.PageLoader;
import com.zenvaren.albumapp.extendui.PullRefreshListView;
import com.zenvaren.albumapp.manager.AlbumManager;
import com.zenvaren.albumapp.manager.AlbumOpener;
import com.zenvaren.albumapp.model.AlbumMessage;
import com.zenvaren.albumapp.model.MessageType;
import com.zenvaren.albumapp.util.UiUtils;

import java.util.ArrayList;

public class AlbumMessageActivity extends AppBaseActivity implements OnRefreshListener, OnLastItemVisibleListener {

	PullRefreshListView listView = null;
	private TextView titleView = null;
	private Button clearButton = null; 
    private ImageView noMsgImage = null;
    private TextView noMsgTitle = null;
    private TextView noMsgDesc = null;
	/**
	 * albumId, msgType and albumName come from the launching intent in onCreate; msgType defaults
	 * to 0 when the extra is absent.
	 */
	String albumId;
	int msgType;
	String albumName;
	MessageAdapter adapter = null;
	/**
	 * After a cache hit this is the cached list object itself, and saveMessageCache stores this
	 * reference rather than a copy, so the activity and the cache share the list.
	 */
	ArrayList<AlbumMessage> messages = new ArrayList<AlbumMessage>();
	
	/**
	 * This same StringBuffer object is passed to queryMessages and stored in the cache entry.
	 */
	private StringBuffer lastMsgId = new StringBuffer("");
	/**
	 * True once the last page has been read (see setAllLoaded). It is volatile so a write from
	 * another thread is seen by the UI thread.
	 */
	private volatile boolean allLoaded = false;
	PageLoader pageLoader = new PageLoader();
	
	Handler messageHandler;
	// 具体的加载数据的线程
	Thread loadThread = null;

	private BroadcastReceiver newMsgReceiver = new NewMessageReceiver(this);
	
	private BroadcastReceiver deleteMsgReceiver = new DeleteMessageReceiver(this);

	// 供辅助类发送更新广播
	static void sendUpdateBroadcast(AlbumMessageActivity activity, boolean cleanMsg) {
		activity.sendUpdateBroadcast(cleanMsg);
	}
	
	/**
	 * Drops from incoming every entry already in messages, then prepends (if prepend) or appends
	 * what is left. Duplicates are matched on senderId plus senderType for msgType 1, otherwise on
	 * messageId. For example, messages [5,6] and incoming [6,7] append only 7. Null or empty
	 * incoming leaves messages unchanged. The caller's incoming list is modified, and duplicates
	 * within incoming itself are kept.
	 */
	final void mergeMessages(ArrayList<AlbumMessage> messages, ArrayList<AlbumMessage> incoming, boolean prepend) {
		if (incoming == null || incoming.size() == 0) {
			return ;
		}
		// Each existing message is compared against every remaining incoming entry. j advances
		// only when nothing was removed, because remove(j) shifts the next entry into slot j and
		// it must be checked too.
		for (int i = 0; i < messages.size(); i++) {
			int j = 0;
			while (j < incoming.size()) {
				if (msgType == 1) {
					if (messages.get(i).senderId.compareTo(incoming.get(j).senderId) == 0 && messages.get(i).senderType == incoming.get(j).senderType) {
						incoming.remove(j);
						continue;
					}
				} else {
					if (messages.get(i).messageId.compareTo(incoming.get(j).messageId) == 0) {
						incoming.remove(j);
						continue;
					}
				}
				j++;
			}
		}
		if (prepend) {
			messages.addAll(0, incoming);
		} else {
			messages.addAll(incoming);
		}
	}

	private void sendUpdateBroadcast(boolean cleanMsg) {
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
		// Carries the album id, message type and clean flag so listeners know which list changed
		// and whether it was emptied.
		Intent intent = new Intent("broadcast_update_msg");
		intent.putExtra("result_album_id", albumId);
		intent.putExtra("result_msg_type", msgType);
		intent.putExtra("result_clean_msg", cleanMsg);
		broadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * The list and clear button are shown together, or the three empty-state views are shown in
	 * their place.
	 */
	private void showList(boolean shown) {
		if (shown) {
			listView.setVisibility(View.VISIBLE);
			clearButton.setVisibility(View.VISIBLE);
			noMsgImage.setVisibility(View.INVISIBLE);
			noMsgTitle.setVisibility(View.INVISIBLE);
			noMsgDesc.setVisibility(View.INVISIBLE);
		} else {
			listView.setVisibility(View.INVISIBLE);
			clearButton.setVisibility(View.INVISIBLE);
			noMsgImage.setVisibility(View.VISIBLE);
			noMsgTitle.setVisibility(View.VISIBLE);
			noMsgDesc.setVisibility(View.VISIBLE);
		}
	}

	private boolean isAlbumType() {
		return (msgType == 1);
	}

	/**
	 * Clears both the stored messages and the message count for this album through AlbumManager.
	 */
	final void clearAlbum() {
		AlbumManager albumMgr = AlbumApplication.getInstance().getAlbumManager();
		albumMgr.clearMessages(albumId);
		albumMgr.clearMessageCount(albumId);
	}

	final void saveMessageCache() {
		if (AlbumApplication.getInstance().isMessageCacheEnabled()) {
			MessageCache cache = new MessageCache();
			cache.lastMsgId = lastMsgId;
			// References, not copies, so later changes to messages or lastMsgId show through in
			// the cache entry.
			cache.messages = messages;
			cache.allLoaded = allLoaded;
			MessageCacheManager cacheMgr = MessageCacheManager.getInstance();
			// Every msgType 1 screen shares the single "" entry, while other types get one entry
			// per album.
			String cacheKey = isAlbumType() ? "" : albumId;
			cacheMgr.put(cacheKey, cache);
		}
	}

	final void refreshList() {
		adapter.notifyDataSetChanged();
		updateCount(messages.size());
	}

	private void registerReceivers() {
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcast_have_new_msg");
		filter.addAction("broadcast_have_new_msg_update_data");
		broadcastManager.registerReceiver(newMsgReceiver, filter);
		filter = new IntentFilter();
		filter.addAction("broadcast_delete_msg");
		broadcastManager.registerReceiver(deleteMsgReceiver, filter);
	}
	
	private void unregisterReceivers() {
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
		broadcastManager.unregisterReceiver(this.newMsgReceiver);
		broadcastManager.unregisterReceiver(this.deleteMsgReceiver);
	}
	
	/**
	 * Runs one page query with fixed arguments: ascending order, unverified messages included,
	 * callfrom 2 and a page size of 20. If the database is unavailable it returns null and leaves
	 * allLoaded untouched.
	 */
	final ArrayList<AlbumMessage> loadMessages() {
		ArrayList<AlbumMessage> result = null;
		MessageDatabase db = DatabaseProvider.get(this);
		if (db != null) {
			int msgType = this.msgType;
			boolean asc = true;
			boolean includeUnverify = true;
			int callfrom = 2;
			String albumId = this.albumId;
			int limit = 20;
			StringBuffer lastMsgId = this.lastMsgId;
			result = db.queryMessages(msgType, asc ? 1 : -1, 
					includeUnverify ? 1 : 0, 
							callfrom, albumId, limit, lastMsgId);
			if (result != null) {
				// A short page means the end is reached. With 13 rows, 13 < 20 sets allLoaded.
				// With exactly 20 rows it stays false, so one more query runs and that one may
				// come back empty.
				if (result.size() < limit) {
					setAllLoaded(true);
				}
			} else {
				setAllLoaded(true);
			}
		}
		return result;
	}
	
	final void startLoadThread() {
		// This thread is not stored in loadThread, so onRefresh does not see it as running.
		new Thread(new LoadMessagesTask(this)).start();
	}
	
	public void OnClean(View v) {
		// Only shows the confirmation dialog; the clearing itself is left to CleanDialogListener.
		UiUtils.showDialog(this, UiUtils.getString(R.string.clear_message_dlg_title), UiUtils.getString(R.string.clear_message_dlg_content), 
				UiUtils.getString(R.string.confirm), UiUtils.getString(R.string.cancel), null, new CleanDialogListener(this));
	}
	
	public void OnClose(View v) {
		finish();
	}

	@Override
	public void onRefresh() {
		// With nothing left to load, or a load already running, only the refresh indicator is
		// closed.
		if (allLoaded || loadThread != null) {
			listView.onRefreshComplete();
		} else {
			loadThread = new MessageLoadThread(this);
			loadThread.start();
		}
	}
	
	/**
	 * For albumName "Trip", count 3 gives "Trip(3)" and count 0 gives "Trip". An empty albumName
	 * leaves the current title text unchanged, while list visibility still follows the count.
	 */
	public void updateTitle(int count) {
		String title = new String();
		if (!TextUtils.isEmpty(albumName)) {
			if (count == 0) {
				title = String.format("%s", albumName);
			} else {
				title = String.format("%s(%d)", albumName, count);
			}
		}
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		showList(count > 0);
	}

	/**
	 * 所有的消息都已经加载完了，设置标志
	 */
	public void setAllLoaded(boolean finished) {
		// The flag is also written to the cache entry, so a later cache restore in onCreate does
		// not try to page past the end again.
		MessageCacheManager cacheMgr = MessageCacheManager.getInstance();
		String cacheKey = isAlbumType() ? "" : albumId;
		cacheMgr.setAllLoaded(cacheKey, finished);
		allLoaded = finished;
	}

	@Override
	public void onLastItemVisible() {
		// Only shows the loading footer; it starts no load itself.
		if (!allLoaded) {
			listView.showLoadingMore();
		}
	}

	public void updateCount(int count) {
		// updateTitle already toggles list visibility, so the showList call below repeats the same
		// result.
		updateTitle(count);
		showList(count > 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.messages_activity);
		
		Intent intent = getIntent();
		int msgCount = 0;
		if (intent != null) {
			albumId = intent.getStringExtra("album_id");
			msgType = intent.getIntExtra("msg_type", 0);
			albumName = intent.getStringExtra("album_name");
			msgCount = intent.getIntExtra("album_msg_count", 0);
			// For these types the screen hands off to AlbumOpener and returns early. Views,
			// adapter, cache restore and receivers are then never set up.
			if (MessageType.needsAlbumOpen(msgType)) {
				AlbumOpener.open(AlbumMessageActivity.this, msgType, albumId, albumName, new OpenAlbumCallback(this));
				return;
			}
		}
		
		titleView = (TextView)findViewById(R.id.textViewTitle);
		clearButton = (Button) findViewById(R.id.button1);
        noMsgImage = (ImageView) findViewById(R.id.imageViewNoMsg);
        noMsgTitle = (TextView) findViewById(R.id.textViewNoMsgTitle);
        noMsgDesc = (TextView) findViewById(R.id.textViewNoMsgDesc);

		listView = (PullRefreshListView)findViewById(R.id.listViewVerify);
		if (listView != null) {
			listView.setOnRefreshListener(this);
			listView.setOnLastItemVisibleListener(this);
		}
		adapter = new MessageAdapter(this, this);
		listView.setAdapter(adapter);
		
		updateTitle(msgCount);
		messageHandler = new MessageListener(this);
	
		//恢复缓存数据
		MessageCacheManager cacheMgr = MessageCacheManager.getInstance();
		String cacheKey = isAlbumType() ? "" : this.albumId;
		MessageCache cachedMsg = cacheMgr.get(cacheKey);
		// On a cache hit the cached state is restored and displayed at once, and a
		// MessageLoadThread is then started.
		if (cachedMsg != null) {
			lastMsgId = cachedMsg.lastMsgId;
			messages = cachedMsg.messages;
			allLoaded = cachedMsg.allLoaded;
			updateCount(messages.size());
			new MessageLoadThread(this).start();
		} else {
			// On a miss a page loader covers the frame while MessageCacheThread loads. The fresh
			// state is saved first, so the cache entry exists before that thread runs.
			FrameLayout frameView = (FrameLayout) findViewById(R.id.album_list_frame_layout);
			pageLoader.show(this, frameView);
			saveMessageCache();
			new MessageCacheThread(this).start();
		}
		// 注册广播接收器
		registerReceivers();
		
	}

	@Override
	protected void onDestroy() {
		// Unregistering happens before super.onDestroy, while the receiver fields are still in
		// place.
		this.unregisterReceivers();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Receivers are removed here when the activity is finishing. A stop without finishing
		// keeps them registered until onDestroy.
		if (this.isFinishing())
			this.unregisterReceivers();
		super.onStop();
	}
	
}

/*
 * Shows one album's messages in a pull-to-refresh list, with an empty-state view when there are
 * none; msgType 1 lists join requests and other types list praise and comment items whose text can
 * mix in emoji. onCreate reads the album id, type, name and count from the intent. It then either
 * restores msgCursor, msgList and allLoaded from ResultCache and starts a RefreshThread, or shows
 * a loading overlay and starts a LoadThread. Worker threads call the API and post their results to
 * handler with what codes 1 (next page), 2 (first load) and 3 (invite verify result). Local
 * broadcasts about new and deleted messages are received while the screen lives, and
 * sendUpdateBroadcast reports changes back out.
 */
package com.zenvaren.albumapp.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.BaseActivity;
import com.zenvaren.albumapp.activity.AlbumMessageData;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.api.cache.ResultCache;
import com.zenvaren.albumapp.model.AlbumConfig;
import com.zenvaren.albumapp.model.AlbumMessageItem;
import com.zenvaren.albumapp.extendui.LoadingOverlay;
import com.zenvaren.albumapp.extendui.PullRefreshListView;
import com.zenvaren.albumapp.notify.AlbumRemoveHelper;
import com.zenvaren.albumapp.notify.NotifyMsgManager;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements both list callbacks so that reaching the last row offers load-more and a pull starts
 * a RefreshThread.
 */
public class AlbumMessageActivity extends BaseActivity implements PullRefreshListView.OnLastItemVisibleListener, PullRefreshListView.OnRefreshListener {
    /**
     * Built in the constructor and registered in registerReceivers for the two new-message
     * actions.
     */
    private BroadcastReceiver newMsgReceiver;

    /**
     * Registered in registerReceivers for the delete-message action.
     */
    private BroadcastReceiver deleteMsgReceiver;

    private TextView titleView;

    PullRefreshListView listView;

    /**
     * Shown and hidden together with the list by showContent.
     */
    private Button agreeAllButton;

    private ImageView noMsgImage;

    private TextView noMsgTitleView;

    private TextView noMsgDescView;

    /**
     * Reads msgList from the activity on every call, so replacing the list in onCreate is picked
     * up on the next notify.
     */
    MessageAdapter adapter;

    Handler handler;

    /**
     * From the "album_id" intent extra; it is the cache key for non-album types and is sent with
     * every list request and broadcast.
     */
    String albumId;

    String albumName;

    /**
     * saveMessageCache hands this list to the cache entry, and onCreate replaces it with the
     * cached entry's list when one exists.
     */
    ArrayList<AlbumMessageItem> msgList = new ArrayList<>();

    /**
     * From the "msg_type" extra with 0 as default; the value 1 selects album-type caching,
     * invite-based merging and queryMessageType in LoadThread.
     */
    int msgType = 0;

    /**
     * Passed to every page request in loadMessages and stored as the cache entry's text, so a
     * reopened screen restores it.
     */
    private StringBuffer msgCursor = new StringBuffer("");

    private volatile boolean allLoaded = false;

    /**
     * Set by onRefresh; LoadThread fetches its extra page only while this is null.
     */
    Thread loadThread = null;

    /**
     * Shown over album_list_frame_layout only when onCreate finds no cache entry.
     */
    LoadingOverlay loadingLayout = new LoadingOverlay();

    /**
     * Receivers are created once here, so registerReceivers and unregisterReceivers always work on
     * the same two instances.
     */
    public AlbumMessageActivity() {
        this.newMsgReceiver = new NewMessageReceiver(this);
        this.deleteMsgReceiver = new DeleteMessageReceiver(this);
    }

    /**
     * Builds plain text by appending a fixed placeholder label for each Emoji item and toString()
     * for every other item; a null list leaves the view's text unchanged. The class test is exact
     * equality, so an Emoji subclass goes through toString().
     */
    private void setMixedText(TextView textView, List<Object> items) {
        if (items != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            HashMap emojiMap = new HashMap();
            for (int index = 0; index < items.size(); index++) {
                if (items.get(index).getClass().equals(Emoji.class)) {
                    Emoji emoji = (Emoji) items.get(index);
                    builder.append("[动画表情]");
                } else {
                    builder.append(items.get(index).toString());
                }
            }
            textView.setText(builder);
        }
    }

    /**
     * A message with no emoji is set as its flattened string right away. For a mixed one the emoji
     * codes are handed to BQMM, and setting the text is left to EmojiTextCallback, which receives
     * the view and the flattened text.
     */
    private void setMessageText(TextView textView, List<Object> items, AlbumMessageData messageData) {
        String text = BQMMMessageHelper.parseMixedMsgToString(items);
        if (!BQMMMessageHelper.isMixedMessage(items)) {
            textView.setText(text);
        } else {
            BQMM.getInstance().fetchEmojisByCodeList(this, BQMMMessageHelper.findEmojiFormMixedMsg(items),
                    new EmojiTextCallback(this, textView, text));
        }
    }

    /**
     * Static forwarders that let code holding an activity reference reach the private setMixedText
     * and mergeMessages.
     */
    static void setMixedText(AlbumMessageActivity activity, TextView textView, List items) {
        activity.setMixedText(textView, items);
    }

    static void mergeMessages(AlbumMessageActivity activity, ArrayList target, ArrayList incoming, boolean prepend) {
        activity.mergeMessages(target, incoming, prepend);
    }

    // Drops entries of the incoming list that are already present, then adds the rest.
    private void mergeMessages(ArrayList<AlbumMessageItem> target, ArrayList<AlbumMessageItem> incoming, boolean prepend) {
        // A match for msgType 1 needs the same inviteId and the same status, so the same source
        // with a changed status is kept. Other types match on rid alone. Duplicates within
        // incoming itself are not removed, and the caller's incoming list loses its matched
        // entries.
        if (incoming != null && incoming.size() != 0) {
            // Example with msgType 0: target rids [a, b] and incoming [c, b, d]. Row a matches
            // nothing; row b removes index 1, leaving [c, d]. With prepend the result is [c, d, a,
            // b], otherwise [a, b, c, d].
            for (int targetIndex = 0; targetIndex < target.size(); targetIndex++) {
                int incomingIndex = 0;
                while (incomingIndex < incoming.size()) {
                    if (this.msgType == 1) {
                        if (target.get(targetIndex).inviteId.compareTo(incoming.get(incomingIndex).inviteId) == 0
                                && target.get(targetIndex).status == incoming.get(incomingIndex).status) {
                            // After a removal the next element shifts into the same index, so
                            // continue re-checks that index instead of advancing.
                            incoming.remove(incomingIndex);
                            continue;
                        }
                    } else if (target.get(targetIndex).rid.compareTo(incoming.get(incomingIndex).rid) == 0) {
                        incoming.remove(incomingIndex);
                        continue;
                    }
                    incomingIndex++;
                }
            }
            // Prepend inserts the incoming items, in their own order, ahead of every existing
            // entry.
            if (prepend) {
                target.addAll(0, incoming);
            } else {
                target.addAll(incoming);
            }
        }
    }

    /**
     * True only for msgType 1; this one test picks the cache key in saveMessageCache, setAllLoaded
     * and onCreate.
     */
    private boolean isAlbumType() {
        boolean result;
        if (this.msgType == 1) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Passes albumId to the notify manager to remove its stored record and cancel its
     * notification.
     */
    final void deleteLocalMessages() {
        NotifyMsgManager manager = AlbumApplication.getInstance().getNotifyMsgManager();
        manager.removeAlbumRecord(this.albumId);
        manager.cancelNotify(this.albumId);
    }

    final void saveMessageCache() {
        // Nothing is cached while the network is unavailable. From onCreate this runs before
        // LoadThread starts, so it stores the still-empty list with the current cursor and flag.
        if (AlbumApplication.getInstance().isNetworkAvailable()) {
            ResultCache.Entry entry = new ResultCache.Entry();
            entry.text = this.msgCursor;
            entry.items = this.msgList;
            entry.flag = this.allLoaded;
            String cacheKey;
            // The key is "" for album type (msgType 1) and albumId otherwise. setAllLoaded and
            // onCreate build it the same way, and all three must stay in step or entries will be
            // missed.
            if (this.isAlbumType()) {
                cacheKey = "";
            } else {
                cacheKey = this.albumId;
            }
            ResultCache.getInstance().putEntry(cacheKey, entry);
        }
    }

    /**
     * Carries albumId, msgType and the cleaned flag under fixed extra keys on the local
     * "broadcast_update_msg" action.
     */
    final void sendUpdateBroadcast(boolean cleaned) {
        Intent intent = new Intent("broadcast_update_msg");
        intent.putExtra("result_album_id", this.albumId);
        intent.putExtra("result_msg_type", this.msgType);
        intent.putExtra("result_clean_msg", cleaned);
        LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Call after changing msgList; the title count also decides whether the list or the
     * empty-state views are shown.
     */
    final void refreshView() {
        this.adapter.notifyDataSetChanged();
        this.updateTitle(this.msgList.size());
    }

    /**
     * true shows the list and the agree-all button and hides the three empty-state views; false
     * does the reverse.
     */
    private void showContent(boolean visible) {
        if (visible) {
            this.listView.setVisibility(View.VISIBLE);
            this.agreeAllButton.setVisibility(View.VISIBLE);
            this.noMsgImage.setVisibility(View.INVISIBLE);
            this.noMsgTitleView.setVisibility(View.INVISIBLE);
            this.noMsgDescView.setVisibility(View.INVISIBLE);
        } else {
            this.listView.setVisibility(View.INVISIBLE);
            this.agreeAllButton.setVisibility(View.INVISIBLE);
            this.noMsgImage.setVisibility(View.VISIBLE);
            this.noMsgTitleView.setVisibility(View.VISIBLE);
            this.noMsgDescView.setVisibility(View.VISIBLE);
        }
    }

    private void registerReceivers() {
        // Registration goes through the application's LocalBroadcastManager, so only broadcasts
        // sent in-process arrive. It runs at the end of onCreate and is skipped when onCreate
        // returns early for a special message type.
        IntentFilter newMsgFilter = new IntentFilter();
        newMsgFilter.addAction("broadcast_have_new_msg");
        newMsgFilter.addAction("broadcast_have_new_msg_update_data");
        LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).registerReceiver(this.newMsgReceiver, newMsgFilter);
        IntentFilter deleteMsgFilter = new IntentFilter();
        deleteMsgFilter.addAction("broadcast_delete_msg");
        LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).registerReceiver(this.deleteMsgReceiver, deleteMsgFilter);
    }

    /**
     * Can run from onStop when finishing and again from onDestroy.
     */
    private void unregisterReceivers() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        manager.unregisterReceiver(this.newMsgReceiver);
        manager.unregisterReceiver(this.deleteMsgReceiver);
    }

    /**
     * Runs on worker threads. It returns null without touching allLoaded when createRequest yields
     * no API. Example: a page of 20 leaves paging open, while a page of 7 or a null result calls
     * setAllLoaded(true).
     */
    private ArrayList<AlbumMessageItem> loadMessages() {
        ArrayList<AlbumMessageItem> result;
        AlbumApi api = UserCenterHelper.createRequest(this);
        if (api != null) {
            // Pages hold 20 items. A short page or a null result calls setAllLoaded(true),
            // which sets allLoaded. onLastItemVisible and onRefresh then stop fetching more. The
            // same msgCursor buffer is passed on every call.
            result = api.getMessageList(this.msgType, 1, 1, 2, this.albumId, 20, this.msgCursor);
            if (result != null) {
                if (result.size() < 20) {
                    this.setAllLoaded(true);
                }
            } else {
                this.setAllLoaded(true);
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Runs LoadMessagesTask on a new plain thread; the activity is its only argument.
     */
    final void startRefreshThread() {
        new Thread(new LoadMessagesTask(this)).start();
    }

    /**
     * Public with a single View parameter, the form used for layout onClick handlers. It only
     * opens the confirm dialog, with ClearMessageClickListener passed as its click listener.
     */
    public void OnClean(View view) {
        AppUtil.showDialog(this, AppUtil.getString(R.string.clear_message_dlg_title), AppUtil.getString(R.string.clear_message_dlg_content), AppUtil.getString(R.string.confirm), AppUtil.getString(R.string.cancel), null, new ClearMessageClickListener(this));
    }

    public void OnClose(View view) {
        this.finish();
    }

    /**
     * Example: albumName "Trip" with count 3 gives "Trip(3)", and with count 0 gives "Trip". An
     * empty or null name leaves the current title untouched, but the content and empty-state swap
     * still happens.
     */
    public void updateTitle(int count) {
        String title = new String();
        if (!TextUtils.isEmpty(this.albumName)) {
            if (count == 0) {
                title = String.format("%s", this.albumName);
            } else {
                title = String.format("%s(%d)", this.albumName, Integer.valueOf(count));
            }
        }
        if (!TextUtils.isEmpty(title)) {
            this.titleView.setText(title);
        }
        // Content and the empty-state views swap on count. INVISIBLE keeps their layout space.
        boolean hasMessages = count > 0;
        this.showContent(hasMessages);
    }

    public void setAllLoaded(boolean allLoaded) {
        String cacheKey;
        ResultCache cache = ResultCache.getInstance();
        if (this.isAlbumType()) {
            cacheKey = "";
        } else {
            cacheKey = this.albumId;
        }
        cache.setEntryFlag(cacheKey, allLoaded);
        // allLoaded is volatile because loadMessages sets it from worker threads while
        // onLastItemVisible and onRefresh read it on the UI thread. The cache flag is set
        // alongside it so that a reopened screen restores the same state in onCreate.
        this.allLoaded = allLoaded;
    }

    @Override
    public void onLastItemVisible() {
        // Load-more is offered only while allLoaded is false. A short or failed page sets it,
        // which ends paging.
        if (!this.allLoaded) {
            this.listView.beginLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        // A second refresh is refused once all is loaded or while a thread is recorded. The pull
        // indicator is ended right away so it does not keep spinning.
        if (!this.allLoaded && this.loadThread == null) {
            this.loadThread = new RefreshThread();
            this.loadThread.start();
        } else {
            this.listView.endLoadMore();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Holds the "album_msg_count" extra so the title and empty state are set before any data
        // has loaded.
        int msgCount = 0;
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.messages_activity);
        Intent intent = this.getIntent();
        if (intent != null) {
            this.albumId = intent.getStringExtra("album_id");
            this.msgType = intent.getIntExtra("msg_type", 0);
            this.albumName = intent.getStringExtra("album_name");
            msgCount = intent.getIntExtra("album_msg_count", 0);
            // Special types only show the remove dialog and return. Views, adapter, handler and
            // receivers are then never set up, and ActivityFinishListener receives the activity.
            if (AlbumConfig.isSpecialMsgType(this.msgType)) {
                AlbumRemoveHelper.showRemoveDialog(this, this.msgType, this.albumId, this.albumName, new ActivityFinishListener(this));
                return;
            }
        }
        this.titleView = ((TextView) this.findViewById(R.id.textViewTitle));
        this.agreeAllButton = ((Button) this.findViewById(R.id.button1));
        this.noMsgImage = ((ImageView) this.findViewById(R.id.imageViewNoMsg));
        this.noMsgTitleView = ((TextView) this.findViewById(R.id.textViewNoMsgTitle));
        this.noMsgDescView = ((TextView) this.findViewById(R.id.textViewNoMsgDesc));
        this.listView = ((PullRefreshListView) this.findViewById(R.id.listViewVerify));
        if (this.listView != null) {
            this.listView.setOnRefreshListener(this);
            this.listView.setOnLastItemVisibleListener(this);
        }
        this.adapter = new MessageAdapter(this);
        this.listView.setAdapter(this.adapter);
        // The first title uses the count from the intent; updateTitle runs again below with the
        // cached list size when a cache entry exists.
        this.updateTitle(msgCount);
        this.handler = new AlbumMessageHandler(this);
        // Same key rule as saveMessageCache and setAllLoaded: "" for album type, albumId
        // otherwise.
        String cacheKey = "";
        if (!this.isAlbumType()) {
            cacheKey = this.albumId;
        }
        ResultCache.Entry entry = ResultCache.getInstance().getEntry(cacheKey);
        // A cached entry restores the cursor, list and paging flag and then fetches one further
        // page in the background. Without one, the overlay is shown, an initial entry is saved and
        // LoadThread performs the first load.
        if (entry != null) {
            this.msgCursor = entry.text;
            this.msgList = entry.items;
            this.allLoaded = entry.flag;
            this.updateTitle(this.msgList.size());
            new RefreshThread().start();
        } else {
            FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.album_list_frame_layout);
            this.loadingLayout.show(this, frameLayout);
            this.saveMessageCache();
            new LoadThread().start();
        }
        this.registerReceivers();
    }

    @Override
    protected void onDestroy() {
        // Paired with registerReceivers.
        this.unregisterReceivers();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Receivers are kept through a plain stop so updates still arrive in the background, and
        // dropped when the activity is finishing or destroyed.
        if (this.isFinishing()) {
            this.unregisterReceivers();
        }
        super.onStop();
    }

    /**
     * Fetches one page through loadMessages, which may set allLoaded, and posts it with what 1. A
     * null list is posted too when there is no API or the request fails.
     */
    private class RefreshThread extends Thread {
        RefreshThread() {

        }

        @Override
        public void run() {
            ArrayList messages = AlbumMessageActivity.this.loadMessages();
            AlbumMessageActivity.this.handler.sendMessage(AlbumMessageActivity.this.handler.obtainMessage(1, messages));
        }
    }

    /**
     * Sends verifyInvite for msgId with the value 2, then posts what 3 with arg1 1 on success and
     * 0 otherwise, and msgId as obj. Nothing is posted when createRequest yields no API.
     */
    class MarkReadThread extends Thread {
        private String msgId;

        MarkReadThread(String msgId) {
            super();
            this.msgId = msgId;
        }

        @Override
        public void run() {
            AlbumApi api = UserCenterHelper.createRequest(AlbumMessageActivity.this);
            if (api != null) {
                boolean success = api.verifyInvite(this.msgId, 2);
                AlbumMessageActivity.this.handler.sendMessage(AlbumMessageActivity.this.handler.obtainMessage(3, success ? 1 : 0, 0, this.msgId));
            }
        }
    }

    /**
     * Every call reads the activity's current msgList. Positions outside the list give a null
     * item, and getItemId returns 0 for every row.
     */
    class MessageAdapter extends BaseAdapter {
        final AlbumMessageActivity activity = AlbumMessageActivity.this;
        private LayoutInflater inflater;

        MessageAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            int count = 0;
            if (AlbumMessageActivity.this.msgList != null) {
                count = AlbumMessageActivity.this.msgList.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            Object item = null;
            if (position >= 0 && position < AlbumMessageActivity.this.msgList.size()) {
                item = AlbumMessageActivity.this.msgList.get(position);
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            // The row layout depends on message.type: type 1 inflates the verify row with an agree
            // button, and every other type inflates the praise row with a photo and praise icon.
            AlbumMessageItem message = (AlbumMessageItem) this.getItem(position);
            if (convertView == null) {
                new ViewHolder().message = message;
                ViewHolder holder = new ViewHolder();
                // The layout is chosen by type only when a new view is inflated. Recycled
                // views keep the holder fields from their first inflation.
                if (message.type == 1) {
                    itemView = this.inflater.inflate(R.layout.verity_msg_list_item, null);
                    holder.agreeButton = ((Button) itemView.findViewById(R.id.buttonAgree));
                    holder.contentView = ((TextView) itemView.findViewById(R.id.comment_content));
                } else {
                    itemView = this.inflater.inflate(R.layout.praise_msg_item, null);
                    holder.photoView = ((ImageView) itemView.findViewById(R.id.ptoto));
                    holder.contentView = ((TextView) itemView.findViewById(R.id.comment_content));
                    holder.praiseIconView = ((ImageView) itemView.findViewById(R.id.praise_icon));
                }
                // Icon, title and time are looked up in both layouts; iconView is still
                // null-checked in bind.
                holder.iconView = ((ImageView) itemView.findViewById(R.id.LocationIcon));
                holder.titleView = ((TextView) itemView.findViewById(R.id.title));
                holder.timeView = ((TextView) itemView.findViewById(R.id.time));
                itemView.setTag(holder);
                holder.message = message;
                holder.bind();
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.message = message;
                holder.bind();
                itemView = convertView;
            }
            // A new MessageItemClickListener holding this adapter is set on each call, so recycled
            // rows never keep an old listener.
            itemView.setOnClickListener(new MessageItemClickListener(this));
            return itemView;
        }

        /**
         * Holds the views found at inflation. The fields a layout lacks stay null, which is why
         * bind checks agreeButton, photoView, praiseIconView and iconView before use.
         */
        public final class ViewHolder {
            final MessageAdapter adapter = MessageAdapter.this;
            public Button agreeButton;
            public ImageView iconView;
            public AlbumMessageItem message;
            public ImageView photoView;
            public TextView contentView;
            public TextView titleView;
            public ImageView praiseIconView;
            public TextView timeView;

            ViewHolder() {
                super();
            }

            /**
             * Fills the row from message; it is called on every getView after message is assigned,
             * both for new and for recycled views.
             */
            void bind() {
                this.titleView.setText(this.message.userName);
                this.timeView.setText(this.message.time);
                if (this.iconView != null) {
                    ImageUtils.displayImage(this.message.head50, this.iconView);
                }
                // Type 5 shows only the praise icon and hides the text; every other type hides the
                // icon and renders content.
                if (this.message.type == 5) {
                    if (this.praiseIconView != null) {
                        this.praiseIconView.setVisibility(View.VISIBLE);
                    }
                    this.contentView.setVisibility(View.GONE);
                } else {
                    if (this.praiseIconView != null) {
                        this.praiseIconView.setVisibility(View.GONE);
                    }
                    this.contentView.setVisibility(View.VISIBLE);
                    // Content arrives with &quot; entities, which are turned back into quotes
                    // before it is parsed as a JSON array. Content that does not parse, such as
                    // plain "hello", is shown as the unaltered original string.
                    String json = this.message.content.replace("&quot;", "\"");
                    JSONArray array = null;
                    try {
                        array = new JSONArray(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AlbumMessageData messageData = new AlbumMessageData(this.message.rid, this.message.userName, true, this.message.content, null);
                    if (array == null) {
                        this.contentView.setText(this.message.content);
                    } else {
                        // 要么是普通消息，要么是表情米消息
                        List<Object> items = BQMMMessageHelper.parseMixedMsgData(array);
                        AlbumMessageActivity.this.setMessageText(this.contentView, items, messageData);
                    }
                }

                // Only the praise layout has a photo view; a null picUrl hides it but keeps its
                // space.
                if (this.photoView != null) {
                    if (this.message.picUrl != null) {
                        this.photoView.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(this.message.picUrl, this.photoView);
                    } else {
                        this.photoView.setVisibility(View.INVISIBLE);
                    }
                }

                if (this.agreeButton != null) {
                    // Only status 1 gets the active agree style and the join request id as its tag. Every other
                    // status shows the agreed label with no background.
                    if (this.message.status != 1) {
                        this.agreeButton.setText(R.string.message_verify_agreed);
                        this.agreeButton.setTextColor(AlbumMessageActivity.this.getResources().getColor(R.color.album_text_color_label));
                        this.agreeButton.setBackgroundDrawable(null);
                    } else {
                        this.agreeButton.setText(R.string.message_verify_agree);
                        this.agreeButton.setTextColor(AlbumMessageActivity.this.getResources().getColor(R.color.album_list_item_background_color));
                        this.agreeButton.setBackgroundDrawable(AlbumMessageActivity.this.getResources().getDrawable(R.drawable.msg_list_agree_btn_back));
                        this.agreeButton.setTag(this.message.inviteId);
                    }
                    // The listener is attached for every status, including rows already shown as
                    // agreed.
                    this.agreeButton.setOnClickListener(new RetryClickListener(this));
                }
            }
        }
    }

    /**
     * First load: fetches a list with a limit of 10000 and a fresh cursor, so msgCursor is
     * untouched by it. Then it may append one regular page, runs a type-specific query and posts
     * the combined result with what 2.
     */
    private class LoadThread extends Thread {
        LoadThread() {
            super();
        }

        @Override
        public void run() {
            int needMore = 0;
            AlbumApi api = UserCenterHelper.createRequest(AlbumMessageActivity.this);
            ArrayList result;
            if (api != null) {
                // Example: when this returns 5 items and loadMessages returns 20, the posted list
                // holds those 5 followed by the 20. When this returns null and the page does not,
                // the page alone is posted.
                ArrayList unread = api.getMessageList(AlbumMessageActivity.this.msgType, 0, 1, 1, AlbumMessageActivity.this.albumId, 10000, new StringBuffer(""));
                if (unread == null) {
                    needMore = 1;
                } else if (unread.size() < 20) {
                    needMore = 1;
                }

                // The extra page is skipped when onRefresh has already recorded a thread, so the
                // two do not fetch through the same cursor at once.
                if (needMore != 0 && AlbumMessageActivity.this.loadThread == null) {
                    result = AlbumMessageActivity.this.loadMessages();
                    if (result != null) {
                        if (unread != null) {
                            unread.addAll(result);
                            result = unread;
                        }
                    } else {
                        result = unread;
                    }
                } else {
                    result = unread;
                }

                // msgType 1 queries by type; other types query by albumId. Both results are
                // ignored here.
                if (AlbumMessageActivity.this.msgType == 1) {
                    api.queryMessageType(AlbumMessageActivity.this.msgType, null);
                } else {
                    api.queryMessageTypes(null, AlbumMessageActivity.this.albumId);
                }
            } else {
                result = null;
            }

            // Posted even when result is null, so the handler still receives a what 2 message when
            // the API was unavailable.
            AlbumMessageActivity.this.handler.sendMessage(AlbumMessageActivity.this.handler.obtainMessage(2, result));
        }
    }
}

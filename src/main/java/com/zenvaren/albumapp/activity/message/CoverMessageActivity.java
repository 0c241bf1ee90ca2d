/*
 * Builds the message overview from two sources: CoverMsgCache's unread lines, added only on the
 * first page, and read lines fetched from the server a page at a time using readCursor. LoadThread
 * and RefreshThread run off the main thread and post their lists to the CoverMessageHandler
 * created in onCreate (as messages 4 and 3), while updateMessageCount keeps the placeholder, the
 * refresh button and the tab's unread count in step with the messages list. Local broadcasts about
 * messages, login and network reach three receivers registered in onCreate and removed in
 * onDestroy. A row opens AlbumMessageActivity for that album or for the join verifications.
 */
package com.zenvaren.albumapp.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.extendui.LoadingOverlay;
import com.zenvaren.albumapp.extendui.PullRefreshListView;
import com.zenvaren.albumapp.model.AlbumItem;
import com.zenvaren.albumapp.notify.CoverMsgCache;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The message overview: the join verifications and one line per album, the lines with unread
 * messages first (CoverMsgCache), then the read ones page by page. A line opens its messages
 * (AlbumMessageActivity); the whole overview can be cleared.
 */
public class CoverMessageActivity extends BaseActivity implements PullRefreshListView.OnLastItemVisibleListener, PullRefreshListView.OnRefreshListener {

    /**
     * A read page shorter than this marks the end of the read lines; for example 20 lines means
     * another page may follow, 12 means none.
     */
    static final int PAGE_SIZE = 20;

    /**
     * Backs CoverAdapter and the unread total; the unread lines come first because the first load
     * adds them before the read ones.
     */
    ArrayList<AlbumItem> messages = new ArrayList<AlbumItem>();
    BaseAdapter adapter;
    MessageList messageList;
    ListFrame listFrameHelper = new ListFrame();
    ImageView noMsgImage;
    TextView noMsgTitle;
    View refreshButton;
    View netErrorLayout;
    /** The read lines are all loaded. */
    volatile boolean noMoreData = false;
    /** Where the next page of read lines starts (the server's lastRid). */
    StringBuffer readCursor = new StringBuffer();
    Thread loadTask;
    /**
     * True only between onResume and onPause, so it tells whether the screen is in front.
     */
    boolean resumedFromBackground = false;
    CoverMessageHandler handler;

    /**
     * Kept as fields so onDestroy can unregister the same instances that registerReceivers added.
     */
    private final BroadcastReceiver updateReceiver = new MessageUpdateReceiver(this);
    private final BroadcastReceiver loginReceiver = new LoginStateReceiver(this);
    private final BroadcastReceiver networkReceiver = new NetworkStateReceiver(this);

    /** The list and its load-more footer. */
    static class MessageList {
        final PullRefreshListView listView;

        MessageList(PullRefreshListView listView) {
            this.listView = listView;
        }

        void stopLoading() {
            listView.endLoadMore();
        }
    }

    /** The loading overlay over the list's frame. */
    static class ListFrame {
        final LoadingOverlay overlay = new LoadingOverlay();

        void hideLoading() {
            overlay.hide();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_message);
        // The handler must exist before startLoading, since LoadThread posts its page to it.
        handler = new CoverMessageHandler(this);
        noMsgImage = (ImageView) findViewById(R.id.imageViewNoMsg);
        noMsgTitle = (TextView) findViewById(R.id.textViewNoMsgTitle);
        refreshButton = findViewById(R.id.button1);
        refreshButton.setOnClickListener(new RefreshClickListener(this));
        netErrorLayout = findViewById(R.id.error_page);
        findViewById(R.id.error_retry_btn).setOnClickListener(new ReloadClickListener(this));
        findViewById(R.id.goback).setOnClickListener(new CloseClickListener(this));
        findViewById(R.id.button2).setOnClickListener(new ClearDialogClickListener(this));
        messageList = new MessageList((PullRefreshListView) findViewById(R.id.album_msg_list));
        messageList.listView.setOnRefreshListener(this);
        messageList.listView.setOnLastItemVisibleListener(this);
        adapter = new CoverAdapter();
        messageList.listView.setAdapter(adapter);
        // The error page starts visible only when the network is down at creation.
        netErrorLayout.setVisibility(AlbumApplication.getInstance().isNetworkAvailable() ? View.GONE : View.VISIBLE);
        listFrameHelper.overlay.show(this, (FrameLayout) findViewById(R.id.album_list_frame_layout));
        registerReceivers();
        startLoading();
    }

    private void registerReceivers() {
        // All three receivers use the application's LocalBroadcastManager, the same one onDestroy
        // unregisters from, so they hear only broadcasts sent inside the app.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_have_new_msg_update_data");
        filter.addAction("broadcast_need_update_msg");
        filter.addAction("com.album.update.comment.msg");
        filter.addAction("broadcast_update_msg");
        filter.addAction("msg_delete_album");
        lbm.registerReceiver(updateReceiver, filter);
        filter = new IntentFilter();
        filter.addAction("com.album.loginok");
        filter.addAction("com.album.loginerror");
        filter.addAction("com.album.logoff");
        lbm.registerReceiver(loginReceiver, filter);
        filter = new IntentFilter();
        filter.addAction("com.album.network.connected");
        filter.addAction("com.album.network.unconnected");
        lbm.registerReceiver(networkReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumedFromBackground = true;
    }

    @Override
    protected void onPause() {
        resumedFromBackground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        lbm.unregisterReceiver(updateReceiver);
        lbm.unregisterReceiver(loginReceiver);
        lbm.unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    /** Loads the next page: on the first, the unread lines come before the read ones. */
    void startLoading() {
        // Only starts a thread when loadTask is null; while a thread is stored, further calls,
        // including load-more, start nothing.
        if (loadTask == null) {
            loadTask = new LoadThread();
            loadTask.start();
        }
    }

    void startLoadIfEmpty() {
        // Lets a caller reload only when the overview shows nothing yet.
        if (messages.isEmpty()) {
            startLoading();
        }
    }

    /** Shows the list or the empty placeholder, and gives the tab the unread count. */
    void updateMessageCount() {
        // The tab count is the sum of each line's count; lines with 3, 0 and 2 unread give 5.
        int unread = 0;
        for (AlbumItem item : messages) {
            unread += item.count;
        }
        boolean empty = messages.isEmpty();
        // INVISIBLE rather than GONE keeps each view's space in the layout while hidden.
        messageList.listView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        noMsgImage.setVisibility(empty ? View.VISIBLE : View.INVISIBLE);
        noMsgTitle.setVisibility(empty ? View.VISIBLE : View.INVISIBLE);
        // The refresh button appears only when the list is empty and the network is down.
        refreshButton.setVisibility(empty && !AlbumApplication.getInstance().isNetworkAvailable() ? View.VISIBLE : View.INVISIBLE);
        Intent intent = new Intent("com.album.zenvaren.update_msg_count");
        intent.putExtra("extra_msg_count", unread);
        LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void onLastItemVisible() {
        // noMoreData is written by LoadThread and read here on the main thread, hence volatile;
        // once set, reaching the end no longer starts a load.
        if (!noMoreData) {
            messageList.listView.beginLoadMore();
        }
    }

    /** The list's load-more: the page's arrival ends it (CoverMessageHandler). */
    @Override
    public void onRefresh() {
        startLoading();
    }

    /**
     * An album's messages were read (or cleaned, result_clean_msg) in its screen: its line loses
     * its unread count, or goes.
     */
    static void removeMessageFromResult(CoverMessageActivity activity, Intent intent) {
        String albumId = intent.getStringExtra("result_album_id");
        // The type defaults to 1 when missing; a type 1 result matches the first verification line
        // whatever its id, any other type the first non-verification line with the album id.
        int type = intent.getIntExtra("result_msg_type", 1);
        boolean cleaned = intent.getBooleanExtra("result_clean_msg", false);
        for (int i = 0; i < activity.messages.size(); i++) {
            AlbumItem item = activity.messages.get(i);
            if (type == 1 ? item.type == 1 : item.type != 1 && TextUtils.equals(item.id, albumId)) {
                // A cleaned result removes the line; otherwise the line stays with its count set
                // to zero, hiding its badge.
                if (cleaned) {
                    activity.messages.remove(i);
                } else {
                    item.count = 0;
                }
                activity.adapter.notifyDataSetChanged();
                activity.updateMessageCount();
                // Only the first match changes, and stopping right after a removal keeps the loop
                // from running over the shifted list.
                break;
            }
        }
    }

    /** Text and emoji codes; an emoji shows as its placeholder word. */
    static void setMixedMessageText(CoverMessageActivity activity, TextView textView, List<Object> items) {
        // With null items the text view is left as it was.
        if (items != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (Object item : items) {
                // Anything other than an Emoji is shown by its toString.
                builder.append(item instanceof Emoji ? "[动画表情]" : item.toString());
            }
            textView.setText(builder);
        }
    }

    private void setMessageText(TextView textView, String message) {
        JSONArray array = null;
        // Only a message that starts with "[" is tried as a JSON array, after turning &quot;
        // entities back into quotes; any parse error leaves it as plain text.
        if (message != null && message.startsWith("[")) {
            try {
                array = new JSONArray(message.replace("&quot;", "\""));
            } catch (JSONException e) {
                array = null;
            }
        }
        if (array == null) {
            textView.setText(message);
            return;
        }
        List<Object> items = BQMMMessageHelper.parseMixedMsgData(array);
        String text = BQMMMessageHelper.parseMixedMsgToString(items);
        // Mixed text with emojis fetches them first and hands the view and the plain-text form to
        // CoverEmojiTextCallback, so the text is not set here in that case.
        if (BQMMMessageHelper.isMixedMessage(items)) {
            BQMM.getInstance().fetchEmojisByCodeList(this, BQMMMessageHelper.findEmojiFormMixedMsg(items),
                    new CoverEmojiTextCallback(this, textView, text));
        } else {
            textView.setText(text);
        }
    }

    /** New unread lines, after a push or a change elsewhere. */
    class RefreshThread extends Thread {
        @Override
        public void run() {
            // The cache is invalidated before it is read, and the list it returns, which may be
            // null, is posted as message 3.
            CoverMsgCache.getInstance().invalidate();
            handler.sendMessage(handler.obtainMessage(3, CoverMsgCache.getInstance().getMessages()));
        }
    }

    private class LoadThread extends Thread {
        @Override
        public void run() {
            ArrayList<AlbumItem> result = new ArrayList<AlbumItem>();
            // An empty readCursor means the first page, the only one that includes the unread
            // lines from CoverMsgCache.
            if (readCursor.length() == 0) {
                ArrayList<AlbumItem> unread = CoverMsgCache.getInstance().getMessages();
                if (unread != null) {
                    result.addAll(unread);
                }
            }
            AlbumApi api = UserCenterHelper.createRequest(CoverMessageActivity.this);
            // Without a request, read is null, which also ends paging.
            ArrayList<AlbumItem> read = api != null ? api.getReadMessages(readCursor, PAGE_SIZE) : null;
            if (read == null || read.size() < PAGE_SIZE) {
                noMoreData = true;
            }
            if (read != null) {
                result.addAll(read);
            }
            // Posted as message 4 even when it is empty.
            handler.sendMessage(handler.obtainMessage(4, result));
        }
    }

    private class CoverAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the list offers one; otherwise inflates msg_item_layout
            // without attaching it.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(CoverMessageActivity.this).inflate(R.layout.msg_item_layout, parent, false);
            // item is final so the click listener made below opens the line bound at this
            // position.
            final AlbumItem item = messages.get(position);
            ((TextView) view.findViewById(R.id.title)).setText(item.title);
            ((TextView) view.findViewById(R.id.time)).setText(item.time);
            setMessageText((TextView) view.findViewById(R.id.album_message_textview), item.message);
            TextView countView = (TextView) view.findViewById(R.id.textViewCount);
            countView.setText(String.valueOf(item.count));
            // The badge hides at zero but keeps its space.
            countView.setVisibility(item.count > 0 ? View.VISIBLE : View.INVISIBLE);
            ImageView coverView = (ImageView) view.findViewById(R.id.imageViewCover);
            // Type 1 is the join verification line, shown with a fixed icon; album lines load
            // their cover through ImageLoader.
            if (item.type == 1) {
                coverView.setImageResource(R.drawable.verify_msg_icon);
            } else {
                ImageLoader.getInstance().displayImage(item.coverUrl, coverView);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CoverMessageActivity.this, AlbumMessageActivity.class);
                    // Verification lines send no album id; AlbumMessageActivity gets the type,
                    // title and unread count of the line.
                    intent.putExtra("album_id", item.type == 1 ? null : item.id);
                    intent.putExtra("msg_type", item.type);
                    intent.putExtra("album_name", item.title);
                    intent.putExtra("album_msg_count", item.count);
                    startActivity(intent);
                }
            });
            return view;
        }
    }
}

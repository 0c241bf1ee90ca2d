/*
 * Keeps the last message overview and the notification state. init must run before start and
 * refresh, which use the context and notification manager it sets. refresh spawns a thread that
 * fetches a fresh overview through CoverMsgCache and compares it with the kept one under this
 * object's lock. On any new line it posts one notification and sends three local broadcasts.
 * Screens query and clear records through the synchronized methods, which share that lock.
 */
package com.zenvaren.albumapp.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.cache3.NotificationClickReceiver;
import com.zenvaren.albumapp.model.AlbumItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Turns pushed messages into notifications. On each push (refresh) it fetches the message
 * overview, compares it with the last one, keeps a record of the (album, type) pairs that got new
 * messages, shows the newest as a notification and tells the screens. A screen that shows an
 * album's messages clears its record and cancels the notification when it is about that album.
 * Join verifications (type 1) are kept under the empty album id.
 */
public class NotifyMsgManager {

    private static final String CHANNEL_ID = "album_messages";
    /**
     * Every notification uses one id, so a new one replaces the one shown.
     */
    private static final int NOTIFY_ID = 1;

    private Context context;
    private NotificationManager notificationManager;
    /**
     * Maps an album id (empty for join verifications) to the types notified since they were last
     * cleared. A set is removed once empty, so containsKey tells whether an album has any.
     */
    private final HashMap<String, HashSet<Integer>> records = new HashMap<String, HashSet<Integer>>();
    private ArrayList<AlbumItem> covers = new ArrayList<AlbumItem>();
    private String shownAlbumId;
    private int shownType;
    /**
     * Volatile because the checking thread writes it and the screens read it. It is set on new
     * messages and cleared only by clearNewMessage.
     */
    private volatile boolean newMessage;

    public void init() {
        context = AlbumApplication.getInstance();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void start() {
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /** The overview that later pushes are compared with, so that old messages are not notified. */
    public synchronized void setCovers(ArrayList<AlbumItem> items) {
        if (items != null) {
            covers = items;
        }
    }

    /** A push arrived: look for new messages off the main thread. */
    public void refresh() {
        // Each push gets its own thread; overlapping checks each do their comparison under the
        // lock, in whatever order they reach it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkMessages();
            }
        }).start();
    }

    private static String albumIdOf(AlbumItem item) {
        return item.type == 1 ? "" : item.id;
    }

    void checkMessages() {
        // Invalidating first makes getMessages fetch from the server. A failed fetch returns null,
        // drops this push and keeps the old overview for comparison.
        CoverMsgCache.getInstance().invalidate();
        ArrayList<AlbumItem> list = CoverMsgCache.getInstance().getMessages();
        if (list == null) {
            return;
        }
        ArrayList<AlbumItem> changed = new ArrayList<AlbumItem>();
        int unread = 0;
        AlbumItem newest = null;
        synchronized (this) {
            for (AlbumItem item : list) {
                unread += item.count;
                AlbumItem old = null;
                for (AlbumItem before : covers) {
                    // Lines are paired by type and album id; if several old lines match, the last
                    // one is used.
                    if (before.type == item.type && TextUtils.equals(albumIdOf(before), albumIdOf(item))) {
                        old = before;
                    }
                }
                // A line is new when it has unread messages and has no old line or a different
                // msgId. For album a, type 3 going from msgId m1 to m2 with count 2 is notified;
                // the same msgId with a higher count is not.
                if (item.count > 0 && (old == null || !TextUtils.equals(old.msgId, item.msgId))) {
                    changed.add(item);
                    String albumId = albumIdOf(item);
                    if (!records.containsKey(albumId)) {
                        records.put(albumId, new HashSet<Integer>());
                    }
                    records.get(albumId).add(item.type);
                    // The comparison is strictly greater, so among equal timestamps the first line
                    // in the list is shown.
                    if (newest == null || item.timestamp > newest.timestamp) {
                        newest = item;
                    }
                }
            }
            // The fetched copy replaces the comparison base even when nothing was new, so each
            // msgId is notified once.
            covers = list;
        }
        // With no new line, nothing is shown or broadcast, and newMessage keeps its value.
        if (newest == null) {
            return;
        }
        newMessage = true;
        showNotification(newest);

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        Intent data = new Intent("broadcast_have_new_msg_update_data");
        data.putExtra("msg_cover_list", changed);
        data.putExtra("msg_unread_msg_count", unread);
        lbm.sendBroadcast(data);
        Intent have = new Intent("broadcast_have_new_msg");
        have.putExtra("msg_album_id", albumIdOf(newest));
        have.putExtra("msg_photo_id", newest.resourceId);
        lbm.sendBroadcast(have);
        Intent count = new Intent("com.album.zenvaren.update_msg_count");
        count.putExtra("extra_msg_count", unread);
        lbm.sendBroadcast(count);
    }

    private void showNotification(AlbumItem item) {
        String albumId = albumIdOf(item);
        Intent click = new Intent(context, NotificationClickReceiver.class);
        // The click intent has no id extra for join verifications.
        if (!TextUtils.isEmpty(albumId)) {
            click.putExtra("id", albumId);
        }
        // Request code 0 and the same target make every notification share one PendingIntent;
        // FLAG_UPDATE_CURRENT replaces its extras with this intent's.
        PendingIntent content = PendingIntent.getBroadcast(context, 0, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(item.title)
                .setContentText(item.message)
                .setTicker(item.message)
                .setAutoCancel(true)
                .setContentIntent(content);
        synchronized (this) {
            shownAlbumId = albumId;
            shownType = item.type;
        }
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    public synchronized boolean isNotifiedFor(String albumId, int type) {
        HashSet<Integer> types = records.get(albumId);
        return types != null && types.contains(type);
    }

    public synchronized void clearNotifyIfMatch(String albumId, int type) {
        HashSet<Integer> types = records.get(albumId);
        if (types != null) {
            types.remove(type);
            if (types.isEmpty()) {
                records.remove(albumId);
            }
        }
    }

    /** Cancels the notification when it is about this album and type. */
    public synchronized void cancelNotifyIfSame(String albumId, int type) {
        if (shownType == type && TextUtils.equals(shownAlbumId, albumId)) {
            cancelShown();
        }
    }

    public synchronized boolean isAlbumNotified(String albumId) {
        return records.containsKey(albumId);
    }

    public synchronized void consumeAlbumNotify(String albumId) {
        records.remove(albumId);
    }

    public void removeAlbumRecord(String albumId) {
        consumeAlbumNotify(albumId);
    }

    public void removeAlbumCache(String albumId) {
        consumeAlbumNotify(albumId);
    }

    /** Cancels the notification when it is about this album, whatever its type. */
    public synchronized void cancelNotifyForAlbum(String albumId) {
        // Any type for this album matches, including join verifications under the empty id.
        if (shownAlbumId != null && shownAlbumId.equals(albumId)) {
            cancelShown();
        }
    }

    public void cancelNotify(String albumId) {
        cancelNotifyForAlbum(albumId);
    }

    private void cancelShown() {
        notificationManager.cancel(NOTIFY_ID);
        // Only the id is cleared and shownType is kept, so cancelNotifyForAlbum no longer matches.
        shownAlbumId = null;
    }

    public boolean hasNewMessage() {
        return newMessage;
    }

    public void clearNewMessage() {
        newMessage = false;
    }
}

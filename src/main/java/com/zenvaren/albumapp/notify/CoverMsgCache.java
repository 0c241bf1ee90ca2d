package com.zenvaren.albumapp.notify;

import android.text.TextUtils;

import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.model.AlbumItem;

import java.util.ArrayList;

/**
 * The message overview from the server (AlbumApi.getMessages): the join verifications (type 1) and
 * one line per album with unread messages. It is fetched on first use and kept until invalidated.
 * The finders only read what is kept, so they never reach the network.
 */
public class CoverMsgCache {

    private static CoverMsgCache instance;

    private ArrayList<AlbumItem> covers;

    public static synchronized CoverMsgCache getInstance() {
        if (instance == null) {
            instance = new CoverMsgCache();
        }
        return instance;
    }

    /** Fetches the overview again; a failed fetch keeps what was there. */
    public ArrayList<AlbumItem> loadCovers() {
        AlbumApi api = UserCenterHelper.defaultRequest();
        ArrayList<AlbumItem> list = api != null ? api.getMessages() : null;
        synchronized (this) {
            if (list != null) {
                covers = list;
            }
            return covers != null ? new ArrayList<AlbumItem>(covers) : null;
        }
    }

    public ArrayList<AlbumItem> getMessages() {
        synchronized (this) {
            if (covers != null) {
                return new ArrayList<AlbumItem>(covers);
            }
        }
        return loadCovers();
    }

    public ArrayList<AlbumItem> getCovers() {
        return getMessages();
    }

    public synchronized void invalidate() {
        covers = null;
    }

    public synchronized void clearAll() {
        covers = new ArrayList<AlbumItem>();
    }

    /** Type 1 lines are the join verifications and belong to no album; type 0 matches any type. */
    private static boolean matches(AlbumItem item, int type, String albumId) {
        if (type == 1) {
            return item.type == 1;
        }
        return (type == 0 || item.type == type) && item.type != 1 && TextUtils.equals(item.id, albumId);
    }

    public synchronized AlbumItem findCover(int type, String albumId) {
        if (covers != null) {
            for (AlbumItem item : covers) {
                if (matches(item, type, albumId)) {
                    return item;
                }
            }
        }
        return null;
    }

    public AlbumItem findCoverById(String albumId) {
        return findCover(0, albumId);
    }

    public synchronized void removeCover(int type, String albumId) {
        AlbumItem item = findCover(type, albumId);
        if (item != null) {
            covers.remove(item);
        }
    }

    /** A line whose messages were read goes to the end with none unread. */
    public synchronized void moveCoverToEnd(int type, String albumId) {
        AlbumItem item = findCover(type, albumId);
        if (item != null) {
            item.count = 0;
            covers.remove(item);
            covers.add(item);
        }
    }

    /** The unread messages of all kept lines. */
    public synchronized int totalCount() {
        int count = 0;
        if (covers != null) {
            for (AlbumItem item : covers) {
                count += item.count;
            }
        }
        return count;
    }
}

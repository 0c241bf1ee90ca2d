package com.zenvaren.albumapp.local.data;

import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The local photo model: scans the device's images from the MediaStore, keeps them newest first,
 * and hands out the sets the screens show by path: "/local/image/-1" all photos,
 * "/local/image/{bucketId}" one folder, "/local/image/*" the folders. A MediaStore change rescans
 * and tells every set's listeners.
 */
public class AlbumDataManager {

    static final String IMAGE_SET_PREFIX = "/local/image/";
    public static final String ALL_PHOTOS_PATH = IMAGE_SET_PREFIX + MediaSet.ALL_BUCKETS;
    public static final String FOLDERS_PATH = IMAGE_SET_PREFIX + "*";

    private final Context context;
    private List<LocalMediaItem> items = null;
    private final HashMap<String, MediaSet> sets = new HashMap<String, MediaSet>();

    private final Comparator<LocalMediaItem> newestFirst = new Comparator<LocalMediaItem>() {
        @Override
        public int compare(LocalMediaItem a, LocalMediaItem b) {
            return Long.compare(b.dateTaken, a.dateTaken);
        }
    };

    public AlbumDataManager(Context context) {
        this.context = context;
    }

    /**
     * Follows the MediaStore: each change rescans and notifies.
     */
    public void init() {
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true, new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        reload();
                    }
                });
    }

    /**
     * The set path for a type: 5 (images, local only) gives the folders, "/local/image/*".
     */
    public String getSetPath(int type) {
        return type == 5 ? FOLDERS_PATH : null;
    }

    /**
     * The set at path, or null for a path that names none.
     */
    public synchronized MediaSet findMediaSet(String path) {
        if (path == null || !path.startsWith(IMAGE_SET_PREFIX)) {
            return null;
        }
        MediaSet set = sets.get(path);
        if (set != null) {
            return set;
        }
        String key = path.substring(IMAGE_SET_PREFIX.length());
        if (key.equals("*")) {
            set = new ClusterMediaSet(this, path, "所有照片", findMediaSet(ALL_PHOTOS_PATH));
        } else {
            int bucketId;
            try {
                bucketId = Integer.parseInt(key);
            } catch (NumberFormatException e) {
                return null;
            }
            String name = "所有照片";
            if (bucketId != MediaSet.ALL_BUCKETS) {
                name = null;
                for (LocalMediaItem item : getItems()) {
                    if (item.bucketId == bucketId) {
                        name = item.bucketName;
                        break;
                    }
                }
                if (name == null) {
                    return null;
                }
            }
            set = new MediaSet(this, path, name, bucketId);
        }
        sets.put(path, set);
        return set;
    }

    /**
     * The photo at a key such as "/local/image/item/12", or at the key of its file's path; null
     * when the last scan has none.
     */
    public synchronized LocalMediaItem getItem(LocalPhoto photo) {
        if (photo == null) {
            return null;
        }
        boolean byFile = photo.getId() == -1;
        for (LocalMediaItem item : getItems()) {
            if (byFile ? photo.toString().equals(item.filePath) : item.toLocalPhoto().equals(photo)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The key of a photo shared by URI: a MediaStore image URI or a file URI of a photo the last
     * scan found; null for any other. type is the shared MIME type; local photos are images.
     */
    public LocalPhoto getPhotoByUri(Uri uri, String type) {
        if ("content".equals(uri.getScheme()) && MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            try {
                LocalPhoto photo = LocalPhoto.fromId((int) ContentUris.parseId(uri));
                return getItem(photo) != null ? photo : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if ("file".equals(uri.getScheme())) {
            for (LocalMediaItem item : getItems()) {
                if (uri.getPath().equals(item.filePath)) {
                    return item.toLocalPhoto();
                }
            }
        }
        return null;
    }

    /**
     * Deletes the photo's row and file, then rescans.
     */
    public void deletePhoto(LocalPhoto photo) {
        LocalMediaItem item = getItem(photo);
        if (item instanceof LocalImage) {
            ((LocalImage) item).delete();
            reload();
        }
    }

    synchronized List<LocalMediaItem> getItems() {
        if (items == null) {
            items = scan();
        }
        return items;
    }

    /**
     * Rescans the MediaStore and tells the listeners of every set.
     */
    public void reload() {
        List<LocalMediaItem> scanned = scan();
        ArrayList<MediaSet> known;
        synchronized (this) {
            items = scanned;
            known = new ArrayList<MediaSet>(sets.values());
        }
        for (MediaSet set : known) {
            set.notifyChange();
        }
    }

    private List<LocalMediaItem> scan() {
        ArrayList<LocalMediaItem> list = new ArrayList<LocalMediaItem>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                LocalMediaItem.PROJECTION, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    list.add(new MediaItem(LocalPhoto.fromId(cursor.getInt(0)), context, cursor));
                }
            } finally {
                cursor.close();
            }
        }
        Collections.sort(list, newestFirst);
        return Collections.unmodifiableList(list);
    }
}

package com.zenvaren.albumapp.local.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one folder (bucket), or all photos for bucket -1, newest first, as the last scan
 * of AlbumDataManager found them.
 */
public class MediaSet {

    /**
     * Told when a requested sync is done; resultCode 0 is success.
     */
    public interface MediaSetListener {
        void onContentChanged(MediaSet mediaSet, int resultCode);
    }

    public static final int SYNC_RESULT_SUCCESS = 0;

    public static final int ALL_BUCKETS = -1;

    protected final AlbumDataManager manager;
    private final LocalPhoto path;
    private final String name;
    final int bucketId;
    private final ArrayList<DataChangeListener> listeners = new ArrayList<DataChangeListener>();
    private List<LocalMediaItem> scanned;
    private List<LocalMediaItem> bucketItems;

    MediaSet(AlbumDataManager manager, String path, String name, int bucketId) {
        this.manager = manager;
        this.path = LocalPhoto.fromPath(path);
        this.name = name;
        this.bucketId = bucketId;
    }

    public LocalPhoto getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    /**
     * The folder's photos of the last scan, picked out once per scan.
     */
    synchronized List<LocalMediaItem> getItems() {
        List<LocalMediaItem> all = manager.getItems();
        if (bucketId == ALL_BUCKETS) {
            return all;
        }
        if (all != scanned) {
            ArrayList<LocalMediaItem> items = new ArrayList<LocalMediaItem>();
            for (LocalMediaItem item : all) {
                if (item.bucketId == bucketId) {
                    items.add(item);
                }
            }
            scanned = all;
            bucketItems = items;
        }
        return bucketItems;
    }

    public int getMediaCount() {
        return getItems().size();
    }

    /**
     * Up to count items from start; fewer near the end, none past it.
     */
    public ArrayList<MediaItem2> getRange(int start, int count) {
        List<LocalMediaItem> items = getItems();
        ArrayList<MediaItem2> range = new ArrayList<MediaItem2>();
        for (int i = Math.max(start, 0); i < items.size() && i < start + count; i++) {
            range.add(items.get(i));
        }
        return range;
    }

    /**
     * Scans the MediaStore again; listeners of every set hear of it.
     */
    public void reload() {
        manager.reload();
    }

    /**
     * Local photos are read straight from the MediaStore, so a sync is done at once: the listener
     * hears success before this returns a finished future.
     */
    public com.a.a.c.a<Integer> requestSync(MediaSetListener listener) {
        listener.onContentChanged(this, SYNC_RESULT_SUCCESS);
        return new com.a.a.c.a<Integer>() {
            @Override
            public void a() {
            }

            @Override
            public boolean b() {
                return false;
            }

            @Override
            public Integer c() {
                return SYNC_RESULT_SUCCESS;
            }
        };
    }

    public synchronized void addListener(DataChangeListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(DataChangeListener listener) {
        listeners.remove(listener);
    }

    void notifyChange() {
        ArrayList<DataChangeListener> copy;
        synchronized (this) {
            copy = new ArrayList<DataChangeListener>(listeners);
        }
        for (DataChangeListener listener : copy) {
            listener.onDataChanged();
        }
    }
}

/*
 * Keeps the loaded photos of one remote album in memory and serves them as DataInfo entries. When
 * a requested offset lies past what is loaded, it asks its RemoteAlbumLoader for more. Inserts,
 * removals and refreshes re-sort the list by time through notifyChanged. Inserts and removals also
 * adjust album.size. Each edit either starts a new version or marks shifted positions in
 * changeTracker.
 */
package com.zenvaren.albumapp.image.cache;

import com.app.common.util.Utils;
import com.zenvaren.albumapp.activity.album.PhotoDisplayHelper;
import com.zenvaren.albumapp.api.PhotoInfoCatalog.PhotoInfo;
import com.zenvaren.albumapp.cache2.DataInfo;
import com.zenvaren.albumapp.cache2.DataLog;
import com.zenvaren.albumapp.model.Photo;

import java.util.ArrayList;

/**
 * An in-memory photo list that the loader fills on demand. The reported size comes from
 * album.size, not from the loaded count.
 */
public class RemoteAlbumSource extends VersionedDataSource {
    /**
     * Reused buffer for copyItems; callers receive a clone, not the buffer.
     */
    protected ArrayList<Photo> snapshot;
    /**
     * lock guards items. The object's own monitor guards album in setAlbum and getAlbum.
     */
    protected Object lock = new Object();
    public PhotoInfo album;
    /**
     * May be null, in which case getItems serves only loaded items; setAlbum and reset call into
     * it directly, so they need one.
     */
    protected RemoteAlbumLoader loader;
    protected ArrayList<Photo> items;

    /**
     * Base loader that supplies nothing: a null or empty result from loadRange ends loading in
     * getItems.
     */
    public static class RemoteAlbumLoader {
        protected RemoteAlbumSource owner;
        protected PhotoInfo album;

        public ArrayList<Photo> loadRange(int start, int count) {
            return null;
        }

        public void onClear() {
        }
    }

    public RemoteAlbumSource(PhotoInfo photoInfo, RemoteAlbumLoader loader) {
        this.album = photoInfo;
        Utils.assertTrue(this.album != null);
        this.items = new ArrayList<>();
        // Fills go through ImageLoaderFactory, so a fill with id 1 becomes a sized thumbnail task.
        setItemSource(new ImageDecoder.ImageLoaderFactory());
        this.loader = loader;
    }

    /**
     * Keeps order; a null list gives null.
     */
    public static ArrayList<Photo> extractItems(ArrayList<DataInfo<Photo>> dataInfoList) {
        ArrayList<Photo> photoList = null;
        if (dataInfoList != null) {
            photoList = new ArrayList<>();
            for (DataInfo<Photo> dataInfo : dataInfoList) {
                photoList.add(dataInfo.getData());
            }
        }
        return photoList;
    }

    /**
     * Accepts index == size so that insertItem can append.
     */
    private boolean isValidPosition(int index) {
        synchronized (this.lock) {
            return this.items != null && index >= 0 && index <= this.items.size();
        }
    }

    /**
     * Only re-sorts by time; it neither changes the version nor calls listeners, and every caller
     * holds lock around it.
     */
    private void notifyChanged() {
        if (this.items != null) {
            PhotoDisplayHelper.sortByTime(this.items);
        }
    }

    @Override
    public ArrayList<DataInfo<Photo>> getItems(int offset, int limit) {
        // the loader is asked at most twice for more items
        int nLoop = 2;

        long startTime = System.currentTimeMillis();
        ArrayList<DataInfo<Photo>> list = new ArrayList<>();

        try {
            // A pass that finds offset inside the loaded list serves up to limit items from there,
            // possibly fewer, and stops. Otherwise the loader's result is appended and the next
            // pass retries. With 30 loaded, offset 30 and limit 20, the first pass fetches, and
            // the second returns positions 30 to 49 if the fetch added at least 20.
            while (nLoop-- > 0) {
                synchronized (this.lock) {
                    if (offset < this.items.size()) {
                        int nLoopMax = Math.min(this.items.size() - offset, limit);
                        int index = offset;
                        for (int i = 0; i < nLoopMax; i++) {
                            list.add(new DataInfo<>(this.items.get(offset + i), index, changeTracker.getCount(index)));
                            index++;
                        }
                        break;
                    }
                }

                if (this.loader == null) {
                    DataLog.logDebug("remotealbumSource mLoader is null");
                    break;
                } else {
                    // The loader is told its owner before every fetch.
                    this.loader.owner = this;
                    ArrayList<Photo> photos = this.loader.loadRange(offset, limit);

                    if (photos != null && photos.size() != 0) {
                        synchronized (this.lock) {
                            for (Photo p : photos) {
                                this.items.add(p);
                            }
                        }
                        continue;
                    } else {
                        break;
                    }
                }
            }
        } finally {
            long endTime = System.currentTimeMillis();
            DataLog.logDebug("remotealbumSource load position=%s count=%s realcount=%s time=%s  all=%s", offset, limit, list.size(), endTime - startTime, this.items.size());
        }

        return list;
    }


    /**
     * The list is re-sorted after inserting, so the photo may not stay at position i.
     * album.size and the version both grow.
     */
    public void insertItem(int i, Photo photo) {
        if (isValidPosition(i)) {
            synchronized (this.lock) {
                this.items.add(i, photo);
                notifyChanged();
                if (this.album != null) {
                    this.album.size++;
                }
            }
            // The version is raised after the lock is released, clearing every position's change
            // count.
            getFocusIndex(true);
        }
    }

    /**
     * Keeps the loader on the same album, so later fetches use the new one.
     */
    public synchronized void setAlbum(PhotoInfo photoInfo) {
        this.album = photoInfo;
        this.loader.album = photoInfo;
    }

    public void removeItem(Photo photo) {
        synchronized (this.lock) {
            // Matches by equals and updates album.size and the version only when something was
            // removed.
            if (this.items != null && this.items.remove(photo)) {
                if (this.album != null) {
                    PhotoInfo photoInfo = this.album;
                    photoInfo.size--;
                }
                notifyChanged();
                getFocusIndex(true);
            }
        }
    }

    /**
     * Does not change album.size.
     */
    public void replaceAll(ArrayList<Photo> list) {
        synchronized (this.lock) {
            this.items.clear();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    this.items.add(list.get(i));
                }
            }
        }
        super.getFocusIndex(true);
        notifyListeners(-1, -1);
    }

    /**
     * Finds the stored photo equal to the given one and copies its address, place-based shoot time
     * and location text onto it. Returns the stored photo, or null if none matches; the version is
     * not changed.
     */
    public Photo updateItem(Photo photo) {
        Photo photoItem = null;
        synchronized (this.lock) {
            if (this.items != null) {
                final int indexOf = this.items.indexOf(photo);
                if (indexOf >= 0) {
                    photoItem = this.items.get(indexOf);
                    if (photoItem != null) {
                        photoItem.address = photo.address;
                        photoItem.updateShootTime(photo.place);
                        photoItem.locationDesc = photo.locationDesc;
                    }
                }
            }
        }
        return photoItem;
    }

    @Override
    public Object getItem(int index) {
        return removeAt(index);
    }

    @Override
    public int getSize() {
        // Because the count comes from the album, consumers can ask for positions not yet loaded,
        // and getItems then fetches them.
        return album.size;
    }

    public Photo removeAt(int index) {
        Photo photo = null;
        if (isValidPosition(index)) {
            synchronized (this.lock) {
                final int size = this.items.size();
                // isValidPosition accepts index == size for inserts, so that case is turned away
                // here.
                if (index >= size) {
                    return null;
                }
                photo = this.items.remove(index);
                if (photo != null && this.album != null) {
                    PhotoInfo photoInfo = this.album;
                    photoInfo.size--;
                }
                if (index == 0) {
                    getFocusIndex(true);
                } else {
                    // Removing index 2 of five photos increments the counts of positions 2, 3 and
                    // 4.
                    for (int i = index; i < size; i++) {
                        this.changeTracker.increment(i);
                    }
                }
            }
        }
        return photo;
    }

    public ArrayList<Photo> getRange(int start, int count) {
        ArrayList<DataInfo<Photo>> pairs = getItems(start, count);
        return pairs == null ? null : extractItems(pairs);
    }

    @Override
    public void reset() {
        synchronized (this.lock) {
            this.items.clear();
        }
        // The loader is told to clear after items is emptied; a PhotoInfoSyncSource loader then
        // starts its next fetch with a fresh log buffer.
        this.loader.onClear();
        super.reset();
    }

    public synchronized PhotoInfo getAlbum() {
        return this.album;
    }


    /**
     * Re-sorts, starts a new version and notifies listeners with position and count of -1, as
     * replaceAll does.
     */
    public void refresh() {
        synchronized (this.lock) {
            notifyChanged();
        }
        getFocusIndex(true);
        notifyListeners(-1, -1);
    }

    /**
     * Copies items into the reused snapshot under the lock and returns a shallow clone, so the
     * caller's list does not follow later edits.
     */
    public ArrayList<Photo> copyItems() {
        synchronized (this.lock) {
            if (this.snapshot == null) {
                this.snapshot = new ArrayList<>();
            }

            this.snapshot.clear();
            for (Photo photo : this.items) {
                this.snapshot.add(photo);
            }

            return (ArrayList<Photo>) this.snapshot.clone();
        }
    }
}

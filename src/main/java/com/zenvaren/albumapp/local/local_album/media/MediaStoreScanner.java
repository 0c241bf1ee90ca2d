/*
 * Reads all external images from the MediaStore into MediaItem objects and reports progress
 * through a ScanCallback. scanMediaStore runs the query and fills the list and id map it is given.
 * startScan runs it on a ScanThread whose wrapper copies the results into this instance on
 * completion, while reload runs it synchronously and appends. Events are posted to mainHandler
 * once initHandler has run, otherwise called on the scanning thread. The order is started, one
 * item event per row, then completed; finished is sent only when the resolver or query is missing.
 */
package com.zenvaren.albumapp.local.local_album.media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenvaren.albumapp.AlbumApplication;

import java.util.Iterator;

public class MediaStoreScanner {
    /**
     * Set by initHandler and shared by every scanner; while null, callbacks run directly on
     * whichever thread scans.
     */
    private static Handler mainHandler = null;

    /**
     * Every column looked up below must be listed here, or getColumnIndexOrThrow throws
     * IllegalArgumentException.
     */
    private static final String[] projection;

    /**
     * Package-visible so ForwardingScanCallback can replace its contents when a background scan
     * completes.
     */
    LocalAlbumCollections.ImageList images;

    LocalAlbumCollections.IdImageMap imagesById;

    static {
        projection = new String[] {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.LATITUDE,
                MediaStore.Images.Media.LONGITUDE,
                MediaStore.Images.Media.SIZE
        };
    }

    public MediaStoreScanner() {
        this.images = new LocalAlbumCollections.ImageList();
        this.imagesById = new LocalAlbumCollections.IdImageMap();
    }

    /**
     * Clears both output collections first, so a failed scan leaves them empty. Returns false
     * after a finished event when there is no resolver or the query yields no cursor. Otherwise it
     * returns true after a completed event carrying the same list and map that were passed in.
     */
    static boolean scanMediaStore(LocalAlbumCollections.ImageList images, LocalAlbumCollections.IdImageMap ids, MediaStoreScanner.ScanCallback callback) {
        images.clear();
        ids.clear();

        ContentResolver resolver = AlbumApplication.getInstance().getContentResolver();
        if (resolver == null) {
            MediaStoreScanner.ScanCallback.dispatchFinished(callback, 0, true);
            return false;
        }

        // No selection or sort order, so rows arrive in the provider's default order; AlbumManager
        // sorts by date afterwards.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor == null) {
            MediaStoreScanner.ScanCallback.dispatchFinished(callback, 0, true);
            return false;
        }

        int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
        int widthColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH);
        int heightColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT);
        int dateAddedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
        int dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
        int dateTakenColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
        int orientationColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
        int bucketIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
        int latitudeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LATITUDE);
        int longitudeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LONGITUDE);
        int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);

        System.currentTimeMillis();

        // Counts every row, including GIF and empty-path rows, so it can exceed the number of
        // items collected; index likewise advances for every row.
        int count = cursor.getCount();
        int index = 0;

        // Posted like the other callbacks, so it runs on the handler's thread ahead of the items.
        if (callback != null && mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanStarted(count);
                }
            });
        } else if (callback != null) {
            callback.onScanStarted(count);
        }

        // Example: rows a.jpg, b.gif, c.jpg give item events 0 with a, 1 with null and 2 with c,
        // and the list holds a and c.
        while(cursor.moveToNext()) {
            String pathStr = cursor.getString(dataColumn);
            // GIF images and rows without a path are reported to the callback but not collected
            if(TextUtils.isEmpty(pathStr) || pathStr.endsWith(".gif")) {
                ScanCallback.dispatchItem(callback, index, null, true);
                index++;
            } else {
                MediaItem mediaItem = new MediaItem();
                mediaItem.mediaId = cursor.getInt(idColumn);
                mediaItem.path = pathStr;
                mediaItem.displayName = cursor.getString(displayNameColumn);
                mediaItem.width = cursor.getInt(widthColumn);
                mediaItem.height = cursor.getInt(heightColumn);
                mediaItem.dateAdded = cursor.getInt(dateAddedColumn);
                mediaItem.dateModified = cursor.getInt(dateModifiedColumn);
                // DATE_TAKEN is in milliseconds, so this stores seconds, the unit the date
                // comparators subtract.
                mediaItem.dateTaken = cursor.getLong(dateTakenColumn) / 1000;
                mediaItem.orientation = cursor.getInt(orientationColumn);
                mediaItem.bucketId = cursor.getInt(bucketIdColumn);
                mediaItem.latitude = cursor.getDouble(latitudeColumn);
                mediaItem.longitude = cursor.getDouble(longitudeColumn);
                mediaItem.size = cursor.getInt(sizeColumn);

                // The callback receives the same object that is stored below, not a copy.
                ScanCallback.dispatchItem(callback, index, mediaItem, true);
                index++;

                // A repeated id replaces the earlier map entry while the list keeps both items.
                ids.put(mediaItem.mediaId, mediaItem);
                images.add(mediaItem);
            }
        }

        cursor.close();

        // These are the caller's own collections, so a later scan that clears them also changes
        // what the callback was handed.
        MediaStoreScanner.ScanCallback.dispatchCompleted(callback, images, ids, true);
        return true;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so call this on a looper
     * thread; every later event is posted there.
     */
    public static boolean initHandler() {
        boolean result = true;

        mainHandler = new Handler();

        if(mainHandler == null) {
            result = false;
        }

        return result;
    }

    public LocalAlbumCollections.ImageList getImages() {
        return images;
    }

    public MediaItem getImageById(int id) {
        MediaItem mediaItem = null;

        try {
            mediaItem =  imagesById.get(id);
        } catch(Exception e) {
            mediaItem = null;

        }

        return mediaItem;
    }

    /**
     * Linear search comparing paths without regard to case; returns the first match. Gives null
     * for an empty argument, no match, or any exception during the search, such as the list
     * changing on another thread.
     */
    public MediaItem getImageByPath(String pathSrc) {
        MediaItem mediaItem = null;

        if(TextUtils.isEmpty(pathSrc)) {
            mediaItem = null;
        } else {
            try {
                Iterator<MediaItem> iterator = images.iterator();

                while(iterator.hasNext()) {
                    MediaItem tmpMediaItem = iterator.next();

                    if(!TextUtils.isEmpty(tmpMediaItem.path)) {
                        if(tmpMediaItem.path.compareToIgnoreCase(pathSrc) == 0) {
                            mediaItem = tmpMediaItem;
                            break;
                        }
                    }
                }
            } catch(Exception e) {
                mediaItem = null;
            }
        }

        return mediaItem;
    }

    /**
     * Each call starts a new thread; overlapping scans each clear and refill this scanner's
     * collections when they complete.
     */
    public void startScan(MediaStoreScanner.ScanCallback callback) {
        new ScanThread(this, callback).start();
    }

    /**
     * Thumbnails are dropped before clearing so items still held elsewhere no longer keep their
     * bitmaps.
     */
    public void clearImages() {
        if(images != null) {
            Iterator<MediaItem> iterator = images.iterator();

            while(iterator.hasNext()) {
                MediaItem mediaItem = iterator.next();
                mediaItem.releaseThumbnails();
            }

            images.clear();
            imagesById.clear();
        }
    }

    /**
     * Runs on the calling thread with no callback and appends to the current collections rather
     * than replacing them. Call clearImages first to avoid keeping earlier entries twice.
     */
    public void reload() {
        LocalAlbumCollections.ImageList images = new LocalAlbumCollections.ImageList();
        LocalAlbumCollections.IdImageMap ids = new LocalAlbumCollections.IdImageMap();
        scanMediaStore(images, ids, (ScanCallback) null);
        this.images.addAll(images);
        this.imagesById.putAll(ids);
    }

    /**
     * Forwards every event to the wrapped callback and ignores them when it is null; subclasses
     * override one event and call super to keep forwarding.
     */
    public static class DelegatingScanCallback extends ScanCallback {
        private MediaStoreScanner.ScanCallback delegate;

        public DelegatingScanCallback(MediaStoreScanner.ScanCallback callback) {
            delegate = callback;
        }

        public void onScanFinished() {
            if(delegate != null) {
                delegate.onScanFinished();
            }
        }

        public void onScanStarted(int count) {
            if(delegate != null) {
                delegate.onScanStarted(count);
            }
        }

        public void onItemScanned(int index, MediaItem mediaItem) {
            if(delegate != null) {
                delegate.onItemScanned(index, mediaItem);
            }
        }

        public void onScanCompleted(LocalAlbumCollections.ImageList imageList, LocalAlbumCollections.IdImageMap ids) {
            if(delegate != null) {
                delegate.onScanCompleted(imageList, ids);
            }
        }
    }

    /**
     * Base callback with empty event methods. The static helpers do nothing for a null callback,
     * post to mainHandler when it is set and isPostToHandler is true, and otherwise call directly.
     * Posts without delay go through one queue, so events arrive in the order sent.
     */
    public static class ScanCallback {
        public static void dispatchItem(MediaStoreScanner.ScanCallback callback, int index, MediaItem mediaItem, boolean isPostToHandler) {
            if(callback != null) {
                if(mainHandler != null && isPostToHandler) {
                    mainHandler.post(new ItemScannedRunnable(callback, index, mediaItem));
                } else {
                    callback.onItemScanned(index, mediaItem);
                }
            }
        }

        public static void dispatchFinished(MediaStoreScanner.ScanCallback callback, int p, boolean isPostToHandler) {
            if(callback != null) {
                if(mainHandler != null && isPostToHandler) {
                    mainHandler.post(new ScanFinishedRunnable(callback));
                } else {
                    callback.onScanFinished();
                }
            }
        }

        public static void dispatchCompleted(MediaStoreScanner.ScanCallback callback, LocalAlbumCollections.ImageList imageList, LocalAlbumCollections.IdImageMap ids, boolean isPostToHandler) {
            if(callback != null ) {
                if(mainHandler != null && isPostToHandler) {
                    mainHandler.post(new ScanCompletedRunnable(callback, imageList, ids));
                } else {
                    callback.onScanCompleted(imageList, ids);
                }
            }
        }

        public void onScanFinished() {}

        public void onScanStarted(int count) {}

        public void onItemScanned(int index, MediaItem mediaItem) {}

        public void onScanCompleted(LocalAlbumCollections.ImageList imageList, LocalAlbumCollections.IdImageMap ids) {}
    }
}

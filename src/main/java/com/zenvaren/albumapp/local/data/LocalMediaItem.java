/*
 * Holds the columns of one image row as public fields. The load method copies them by position
 * from a cursor whose columns follow PROJECTION, so the indexes in load and the order of
 * PROJECTION must always change together. LocalImage extends load to copy the row id into imageId.
 * The getters read these fields, and getExtension derives a file extension from the stored path.
 */
package com.zenvaren.albumapp.local.data;

import android.database.Cursor;
import android.provider.MediaStore;

/**
 * A photo of the device's MediaStore, filled from one row of AlbumDataManager's query.
 */
public class LocalMediaItem extends MediaItem2 {

    public static final int MEDIA_TYPE_IMAGE = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;

    /**
     * load reads these columns by position: 0 is _ID, 3 DATE_TAKEN, 4 DATE_ADDED, 5 BUCKET_ID, 11
     * MIME_TYPE and 14 LONGITUDE. Inserting a column here shifts every index after it.
     */
    static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.LATITUDE,
            MediaStore.Images.Media.LONGITUDE
    };

    public int localId;
    public String filePath;
    public String displayName;
    /** Milliseconds; a row without DATE_TAKEN uses DATE_ADDED (seconds) instead. */
    public long dateTaken;
    public int bucketId;
    public String bucketName;
    public long size;
    public int width;
    public int height;
    /** Degrees clockwise. */
    public int orientation;
    public String mimeType;
    /** DATE_MODIFIED, in seconds. */
    public long dateModified;
    public double latitude;
    public double longitude;
    /**
     * load never sets this field, so every item stays an image.
     */
    public int mediaType = MEDIA_TYPE_IMAGE;

    protected LocalMediaItem(LocalPhoto path) {
        super(path);
    }

    /**
     * The cursor must already sit on a row, because load reads the row but never moves the cursor.
     */
    void load(Cursor cursor) {
        localId = cursor.getInt(0);
        filePath = cursor.getString(1);
        displayName = cursor.getString(2);
        dateTaken = cursor.getLong(3);
        // A DATE_TAKEN of 0 falls back to DATE_ADDED, which is in seconds. It is multiplied by
        // 1000 to match milliseconds, so 1500 seconds becomes 1500000. This keeps such photos in
        // the right place in the newest-first order.
        if (dateTaken == 0) {
            dateTaken = cursor.getLong(4) * 1000;
        }
        bucketId = cursor.getInt(5);
        bucketName = cursor.getString(6);
        size = cursor.getLong(7);
        width = cursor.getInt(8);
        height = cursor.getInt(9);
        orientation = cursor.getInt(10);
        mimeType = cursor.getString(11);
        dateModified = cursor.getLong(12);
        latitude = cursor.getDouble(13);
        longitude = cursor.getDouble(14);
    }

    public String getFilePath() {
        return filePath;
    }

    public long getSize() {
        return size;
    }

    public int getRotation() {
        return orientation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * The file name's extension without the dot, lower-cased; "" when it has none.
     */
    public String getExtension() {
        // Only the part after the last slash is kept, so a dot in a folder name is never taken for
        // an extension. A null path gives an empty name.
        String name = filePath != null ? filePath.substring(filePath.lastIndexOf('/') + 1) : "";
        int dot = name.lastIndexOf('.');
        // "/dcim/a.b/IMG.JPG" gives "jpg", and "/dcim/a.b/photo" gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /**
     * When the file was last modified, in seconds.
     */
    public long getTimestamp() {
        return dateModified;
    }
}

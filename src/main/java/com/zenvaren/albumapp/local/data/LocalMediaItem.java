package com.zenvaren.albumapp.local.data;

import android.database.Cursor;
import android.provider.MediaStore;

/**
 * A photo of the device's MediaStore, filled from one row of AlbumDataManager's query.
 */
public class LocalMediaItem extends MediaItem2 {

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
            MediaStore.Images.Media.ORIENTATION
    };

    public int localId;
    public String filePath;
    public String caption;
    /** Milliseconds; a row without DATE_TAKEN uses DATE_ADDED (seconds) instead. */
    public long timeMillis;
    public int bucketId;
    public String bucketName;
    public long fileSize;
    public int width;
    public int height;
    public int rotation;

    protected LocalMediaItem(LocalPhoto path) {
        super(path);
    }

    void load(Cursor cursor) {
        localId = cursor.getInt(0);
        filePath = cursor.getString(1);
        caption = cursor.getString(2);
        timeMillis = cursor.getLong(3);
        if (timeMillis == 0) {
            timeMillis = cursor.getLong(4) * 1000;
        }
        bucketId = cursor.getInt(5);
        bucketName = cursor.getString(6);
        fileSize = cursor.getLong(7);
        width = cursor.getInt(8);
        height = cursor.getInt(9);
        rotation = cursor.getInt(10);
    }

    public String getFilePath() {
        return filePath;
    }

    public long getSize() {
        return fileSize;
    }

    public int getRotation() {
        return rotation;
    }
}

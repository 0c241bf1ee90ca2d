package com.zenvaren.albumapp.local.data;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapRegionDecoder;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * The photo model that the screens work with: one MediaStore image, read by its id.
 */
public class MediaItem extends LocalImage {

    public static final int TYPE_THUMBNAIL = 1;
    public static final int TYPE_MICROTHUMBNAIL = 2;

    /**
     * Opens a region decoder over one image file, for decoding parts of a large photo.
     */
    public static class RegionDecoder {
        private final String path;

        public RegionDecoder(String path) {
            this.path = path;
        }

        /**
         * Null when the job was cancelled or the file cannot be opened as an image.
         */
        public BitmapRegionDecoder decode(com.a.a.c.e.c context) {
            if (context != null && context.a()) {
                return null;
            }
            try {
                return BitmapRegionDecoder.newInstance(path, false);
            } catch (IOException e) {
                return null;
            }
        }
    }

    /**
     * The longer side, in pixels, that a thumbnail (TYPE_THUMBNAIL) or a micro-thumbnail
     * (TYPE_MICROTHUMBNAIL) is decoded at.
     */
    public static int getTargetSize(int type) {
        return type == TYPE_MICROTHUMBNAIL ? 200 : 640;
    }

    public MediaItem(LocalPhoto path, Context context, int id) {
        super(path, context.getContentResolver());
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, MediaStore.Images.Media._ID + "=?", new String[] {String.valueOf(id)}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    load(cursor);
                }
            } finally {
                cursor.close();
            }
        }
    }

    public RegionDecoder getDecoder() {
        return new RegionDecoder(filePath);
    }

    MediaItem(LocalPhoto path, Context context, Cursor cursor) {
        super(path, context.getContentResolver());
        load(cursor);
    }
}

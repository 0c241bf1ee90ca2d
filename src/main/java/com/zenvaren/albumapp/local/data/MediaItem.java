package com.zenvaren.albumapp.local.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * The photo model that the screens work with: one MediaStore image, read by its id.
 */
public class MediaItem extends LocalImage {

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

    MediaItem(LocalPhoto path, Context context, Cursor cursor) {
        super(path, context.getContentResolver());
        load(cursor);
    }
}

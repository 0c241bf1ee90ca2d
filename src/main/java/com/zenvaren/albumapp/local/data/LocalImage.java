package com.zenvaren.albumapp.local.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.provider.MediaStore;

import java.io.File;

/**
 * A local photo with its MediaStore row id, which content URIs and deletion use.
 */
public class LocalImage extends LocalMediaItem {

    public int imageId;

    private final ContentResolver resolver;

    protected LocalImage(LocalPhoto path, ContentResolver resolver) {
        super(path);
        this.resolver = resolver;
    }

    @Override
    void load(android.database.Cursor cursor) {
        super.load(cursor);
        imageId = localId;
    }

    /**
     * Removes the MediaStore row and the file.
     */
    public void delete() {
        resolver.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId),
                null, null);
        if (filePath != null) {
            new File(filePath).delete();
        }
    }
}

/*
 * Fetches MediaStore thumbnails by image id: mini ones with the caller's or shared decode options,
 * micro ones with default options. The public loaders catch every exception and return null
 * instead. The fetches are synchronized on the class, so only one thumbnail request runs at a time
 * across all threads.
 */
package com.zenvaren.albumapp.local.local_album.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.zenvaren.albumapp.AlbumApplication;

public class ThumbnailLoader {

    /**
     * Created lazily by getSharedOptions and reused by every mini fetch passed null options.
     * RGB_565 stores two bytes per pixel instead of four for ARGB_8888.
     */
    private static BitmapFactory.Options sharedOptions;

    private static ThumbnailLoader INSTANCE = new ThumbnailLoader();

    private ThumbnailLoader() {
    }

    /**
     * Null when the fetch throws or finds nothing for the id.
     */
    public static Bitmap loadMiniThumbnailById(int mediaId, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        try {
            bitmap = fetchMiniThumbnail(mediaId, options);
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * A null item makes the fetch throw NullPointerException, which is caught here, so the result
     * is null.
     */
    public static Bitmap loadMicroThumbnail(MediaItem mediaItem) {
        Bitmap bitmap = null;
        try {
            bitmap = fetchMicroThumbnail(mediaItem);
        } catch (Exception e) {

        }
        return bitmap;
    }


    public static Bitmap loadMiniThumbnail(MediaItem mediaItem, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        if (mediaItem != null) {
            try {
                bitmap = fetchMiniThumbnail(mediaItem.mediaId, options);
            } catch (Exception e) {

            }
        }
        return bitmap;
    }

    /**
     * Synchronized so concurrent first calls create a single instance; every caller then shares
     * that same mutable object.
     */
    public static synchronized BitmapFactory.Options getSharedOptions() {
        if (sharedOptions == null) {
            sharedOptions = new BitmapFactory.Options();
            sharedOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        return sharedOptions;
    }

    /**
     * Holds the class lock, which getSharedOptions also takes; the nested call works because Java
     * locks are re-entrant.
     */
    private static synchronized Bitmap fetchMiniThumbnail(int mediaId, BitmapFactory.Options options) {
        if(options == null) {
            options = getSharedOptions();
        }

        return MediaStore.Images.Thumbnails.getThumbnail(AlbumApplication.getResolver(),
                mediaId, MediaStore.Images.Thumbnails.MINI_KIND, options);
    }

    private static synchronized Bitmap fetchMicroThumbnail(MediaItem mediaItem) {
        return MediaStore.Images.Thumbnails.getThumbnail(AlbumApplication.getResolver(),
                mediaItem.mediaId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
    }
}

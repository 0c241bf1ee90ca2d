package com.zenvaren.albumapp.local.data;

import com.zenvaren.albumapp.AlbumApplication;

/**
 * The device's photo store as the local screens change it.
 */
public class LocalStore {

    /**
     * Makes sure the application's local album follows MediaStore before a screen changes it, so
     * that the photo lists hear of the change.
     */
    public static void prepare() {
        AlbumApplication.getInstance().getLocalAlbum();
    }
}

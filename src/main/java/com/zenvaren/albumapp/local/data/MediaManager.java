package com.zenvaren.albumapp.local.data;

import android.content.Context;

/**
 * The application's one handle on the device's media, made on first use. The screens reach the
 * photos themselves through AlbumDataManager.
 */
public class MediaManager {

    private final Context context;

    public MediaManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}

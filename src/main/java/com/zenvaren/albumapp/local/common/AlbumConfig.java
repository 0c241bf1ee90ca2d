package com.zenvaren.albumapp.local.common;

/**
 * Settings of the local photo screens.
 */
public class AlbumConfig {

    private static boolean autoRefresh = true;

    /**
     * Whether the folder list reloads each time the photo surface is shown again.
     */
    public static boolean isAutoRefresh() {
        return autoRefresh;
    }
}

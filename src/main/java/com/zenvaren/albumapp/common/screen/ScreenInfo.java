/*
 * Keeps screen measurements in one eagerly created shared instance. Only the first init call reads
 * the display metrics, and later calls change nothing. Callers must call init before reading the
 * public fields or getIconSize, which stay zero until then.
 */
package com.zenvaren.albumapp.common.screen;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenInfo {
    public int screenWidth;
    public int screenHeight;

    public int thumbWidth;
    public int thumbHeight;

    private int iconSize;
    static ScreenInfo instance = new ScreenInfo();
    private DisplayMetrics metrics = new DisplayMetrics();
    private boolean initialized = false;

    private ScreenInfo(){
    }

    public static ScreenInfo getInstance(){
        return instance;
    }

    public boolean init(Context context){
        if (!initialized ) {
            initialized = true;
            metrics = new DisplayMetrics();
            metrics = context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;

            // Thumbnails are square, with each side a third of the shorter screen side; for
            // example, 1080x1920 gives 360x360.
            int v = Math.min(screenWidth, screenHeight) / 3;
            thumbWidth = v;
            thumbHeight = v;

            // Converts 54 density-independent pixels to physical pixels; at density 3.0 this is
            // 162.
            iconSize = (int) (metrics.density * 54.0F);
        }
        return true;
    }

    public int getIconSize() {
        return iconSize;
    }
}

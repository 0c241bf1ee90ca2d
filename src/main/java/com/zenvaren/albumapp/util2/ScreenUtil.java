/*
 * Holds pixel sizes and grid layout values for the screen in public static fields. init must run
 * with a context first. It converts fixed dp values to pixels by display density and splits the
 * long and short sides into cell widths for the landscape and portrait column counts. Until then
 * every size field is 0. getOrientation settles any request other than landscape or portrait by
 * comparing display width and height, and getCellWidth and getColumnCount pick the matching
 * values.
 */
package com.zenvaren.albumapp.util2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.Display;

import com.zenvaren.albumapp.AlbumApplication;

/**
 * @描述 屏幕相关工具类
 */
public class ScreenUtil {
    public static int gap = 0;
    public static int longSideCell = 0;
    public static int shortSideCell = 0;
    public static int smallIconSize = 0;
    public static int hairline = 0;
    public static int edgeGap = 0;
    public static int actionBarPadding = 0;
    public static int colorWhite = 0xFFFFFFFF;
    public static int colorText = 0xFF333333;
    public static int colorDivider = 0xFFDBDBDB;
    public static int portraitColumns = 3;
    public static int landscapeColumns = 5;
    public static int colorBackground = 0xFFe0e0e0;
    public static int defaultColumns = 3;
    public static int padding8 = 0;
    public static int paddingNone = 0;
    public static int padding15 = 0;
    public static int width90 = 0;
    public static int padding7_5 = 0;

    public static int getCellWidth(int orientation) {
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return ScreenUtil.longSideCell;
        }

        return ScreenUtil.shortSideCell;
    }

    /**
     * -1 marks not computed; the first call fixes 48 dp in pixels, and later density changes are
     * not picked up.
     */
    private static int cachedActionBarHeight = -1;
    public static int getActionBarHeight() {
        if (cachedActionBarHeight < 0) {
            cachedActionBarHeight = (int) (48 * AlbumApplication.getInstance().getDensity());
        }
        return cachedActionBarHeight;
    }

    /**
     * Any value other than SCREEN_ORIENTATION_LANDSCAPE, reverse landscape included, gets the
     * portrait count.
     */
    public static int getColumnCount(int orientation) {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ?
                landscapeColumns : portraitColumns;
    }

    public static int getOrientation(Activity activity) {
        int orientation = activity.getRequestedOrientation();

        // Unspecified, sensor and other requests are measured instead; a square display counts as
        // landscape.
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            orientation =  (display.getWidth() >= display.getHeight() ?
                                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        return orientation;
    }

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = 2.0f;

        if (metrics != null) {
            density = metrics.density;
        }

        // Each product is truncated to an int, so at density 1.5 gap is 4, not 4.5, and padding7_5
        // is 11.
        gap = (int)(3 * density);
        smallIconSize = (int)(36 * density);
        edgeGap = (int)(3 * density);
        padding8 = (int)(8 * density);
        paddingNone = (int)(0 * density);
        padding15 = (int)(15 * density);

        hairline = (int)(1 * density);
        width90 = (int)(90 * density);
        padding7_5 = (int)(7.5 * density);

        int shortSide = metrics.heightPixels > metrics.widthPixels ? metrics.widthPixels : metrics.heightPixels;
        int longSide = metrics.heightPixels < metrics.widthPixels ? metrics.widthPixels : metrics.heightPixels;
        // Four gaps are removed before dividing. A 1080 by 1920 screen at density 3 has gap 9, so
        // the long-side cell is (1920 − 36) / 5 = 376 and the short-side cell is (1080 − 36) / 3 =
        // 348.
        ScreenUtil.longSideCell = (longSide - ScreenUtil.gap * 4) / ScreenUtil.landscapeColumns;
        ScreenUtil.shortSideCell = (shortSide - ScreenUtil.gap * 4) / ScreenUtil.portraitColumns;
        // density is cast to int before multiplying, so 1.5 gives 20 and 2.75 gives 40.
        actionBarPadding = (int)density * 20;
    }

}

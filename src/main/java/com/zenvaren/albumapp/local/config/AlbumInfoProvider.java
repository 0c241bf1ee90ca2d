/*
 * Builds the folder grid's sizes and colours once from the context's display metrics. The create
 * method fills three public spec objects with these values and returns the provider. Pixel sizes
 * are dp values times density, rounded to whole pixels. Text sizes are sp values times
 * scaledDensity, left as floats.
 */
package com.zenvaren.albumapp.local.config;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;

/**
 * Sizes and colours of the folder grid: the cells, their labels and their thumbnails, in pixels
 * for the device's density.
 */
public class AlbumInfoProvider {

    public static class ViewSpec {
        public int slotWidth;
        public int slotHeight;
        public int slotGap;
    }

    public static class LabelSpec {
        public int labelHeight;
        public float titleSize;
        public float countSize;
        public int titleColor;
        public int countColor;
        public int backgroundColor;
    }

    public static class ThumbSpec {
        public int placeholderColor;
        public int pressedColor;
        public int selectedColor;
        public int borderSize;
    }

    public ViewSpec viewSpec = new ViewSpec();
    public LabelSpec labelSpec = new LabelSpec();
    public ThumbSpec thumbSpec = new ThumbSpec();

    public static AlbumInfoProvider create(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        AlbumInfoProvider provider = new AlbumInfoProvider();
        // At density 2.0 a slot is 160 × 2.0 = 320 pixels on each side, and the gap is 4 × 2.0 = 8
        // pixels.
        provider.viewSpec.slotWidth = Math.round(160 * metrics.density);
        provider.viewSpec.slotHeight = Math.round(160 * metrics.density);
        provider.viewSpec.slotGap = Math.round(4 * metrics.density);
        // At density 2.0 the label band is 36 × 2.0 = 72 pixels high.
        provider.labelSpec.labelHeight = Math.round(36 * metrics.density);
        // scaledDensity also carries the user's font scale, so the text grows with the system font
        // setting while the slots do not.
        provider.labelSpec.titleSize = 14 * metrics.scaledDensity;
        provider.labelSpec.countSize = 12 * metrics.scaledDensity;
        provider.labelSpec.titleColor = Color.WHITE;
        provider.labelSpec.countColor = Color.LTGRAY;
        provider.labelSpec.backgroundColor = Color.argb(0x99, 0, 0, 0);
        provider.thumbSpec.placeholderColor = Color.rgb(0xE0, 0xE0, 0xE0);
        provider.thumbSpec.pressedColor = Color.argb(0x66, 0x20, 0x80, 0xE0);
        provider.thumbSpec.selectedColor = Color.rgb(0x20, 0x80, 0xE0);
        // The border is kept at 1 pixel or more, so a very low density can never round it down to
        // 0 and hide it.
        provider.thumbSpec.borderSize = Math.max(1, Math.round(3 * metrics.density));
        return provider;
    }
}

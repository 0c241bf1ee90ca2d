/*
 * Renders a string once into an ARGB bitmap of the fixed size given at construction, then draws
 * that bitmap at a position, faded by the canvas alpha. setText recycles the previous bitmap, and
 * after recycle draw does nothing until the next setText.
 */
package com.zenvaren.albumapp.local.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zenvaren.albumapp.local.gl.GLCanvas;

/**
 * One line of text drawn into a bitmap of the given size, left-aligned and centred vertically,
 * then drawn wherever the pane asks.
 */
public class TextTexture {

    private final int width;
    private final int height;
    private Bitmap bitmap;

    public TextTexture(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setText(String text) {
        recycle();
        // Each side is at least 1, since Bitmap.createBitmap rejects a zero width or height.
        bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(height * 0.5f);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so the glyphs' span from ascent to descent is centred on half the
        // height.
        float baseline = (height - metrics.ascent - metrics.descent) / 2;
        // The left inset is a quarter of the height, matching the text size of half the height.
        new Canvas(bitmap).drawText(text, height * 0.25f, baseline, paint);
    }

    public void draw(GLCanvas canvas, int x, int y) {
        if (bitmap != null) {
            Paint paint = new Paint();
            paint.setAlpha(Math.round(canvas.getAlpha() * 255));
            canvas.getCanvas().drawBitmap(bitmap, x, y, paint);
        }
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}

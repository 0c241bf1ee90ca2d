package com.zenvaren.albumapp.local.gl;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A bitmap ready to be drawn on a GLCanvas, at the canvas's alpha. It is loaded while it holds a
 * bitmap that is not recycled; recycle lets go of the bitmap and leaves it to its owner.
 */
public class AlbumConfig {

    private Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public AlbumConfig(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isLoaded() {
        return bitmap != null && !bitmap.isRecycled();
    }

    public void recycle() {
        bitmap = null;
    }

    public void draw(GLCanvas canvas, int x, int y, int w, int h) {
        draw(canvas, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(x, y, x + w, y + h));
    }

    public void draw(GLCanvas canvas, RectF source, RectF target) {
        Rect src = new Rect();
        source.round(src);
        paint.setAlpha(Math.round(canvas.getAlpha() * 255));
        canvas.getCanvas().drawBitmap(bitmap, src, target, paint);
    }
}

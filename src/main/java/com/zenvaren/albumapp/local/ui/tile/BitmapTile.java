/*
 * A tile that either reserves a size for an image not loaded yet or wraps a Bitmap in an
 * AlbumConfig texture drawn on a GLCanvas. Until the texture is loaded, draw fills the tile's area
 * with a static placeholder colour. loadStartTime records the first ready draw after a placeholder
 * draw, and isUsable keeps returning true for a short window after it. transferFrom moves a loaded
 * texture from another tile into this one.
 */
package com.zenvaren.albumapp.local.ui.tile;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.zenvaren.albumapp.local.data.BitmapPool;
import com.zenvaren.albumapp.local.gl.AlbumConfig;
import com.zenvaren.albumapp.local.gl.GLCanvas;
import com.zenvaren.albumapp.local.ui.Tile;
import com.zenvaren.albumapp.local.ui.AnimationClock;

public class BitmapTile implements Tile {

    private static int maxSize = 640;
    private AlbumConfig texture;
    private static int placeholderColor = 0xFF000000;
    private Bitmap bitmap;
    // -1: not drawn yet, -2: drawn before the texture was ready, -3: wait time elapsed,
    // otherwise the time of the first draw with a ready texture
    private long loadStartTime = -1;

    private int width;
    private int height;
    private static boolean placeholderEnabled = true;

    public BitmapTile(int width, int height) {
        computeSize(width, height);
    }

    public BitmapTile(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        this.bitmap = bitmap;
        texture = new AlbumConfig(bitmap);
    }

    public static void setPlaceholderColor(int color) {
        placeholderColor = color;
    }

    public static void setMaxSize(int size) {
        maxSize = size;
    }

    /**
     * A zero dimension is replaced by maxSize by 3/4 of maxSize. The size is then only scaled
     * down, so its longer side is at most maxSize: with 640, 1280x960 becomes 640x480 while
     * 320x200 stays.
     */
    private void computeSize(int width, int height) {

        if (width == 0 || height == 0) {
            width = maxSize;
            height = maxSize * 3 / 4;
        }

        float scale = Math.min((float) maxSize / Math.max(width, height),
                1.0f);
        this.width = Math.round(scale * width);
        this.height = Math.round(scale * height);
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void recycle() {
        if (texture != null) {
            texture.recycle();
            texture = null;
        }
        // Only the reference is dropped; unlike in transferFrom, the bitmap is not given back to
        // BitmapPool here.
        if (bitmap != null) {
            bitmap = null;
        }
    }

    /**
     * Returns the tile to keep: this when from is null or a BitmapTile, otherwise from itself
     * after this tile is recycled.
     */
    public Tile transferFrom(Tile from) {

        if (from == null) return this;

        if (!(from instanceof BitmapTile)) {
            recycle();
            return from;
        }

        BitmapTile another = (BitmapTile) from;

        width = another.width;
        height = another.height;

        // Only a source holding a texture hands over its bitmap; otherwise this tile keeps its own
        // texture and takes just the size.
        if (another.texture != null) {

            if (bitmap != null) {
                BitmapPool.getInstance().recycle(bitmap);
            }

            if (texture != null) {
                texture.recycle();
            }

            bitmap = another.bitmap;
            texture = another.texture;

            // The source's references are cleared first so that another.recycle() below does not
            // recycle the texture this tile now owns.
            another.bitmap = null;
            another.texture = null;
        }

        another.recycle();
        return this;
    }

    @Override
    public void draw(GLCanvas canvas, int x, int y, int w, int h) {
        if (texture != null && texture.isLoaded()) {

            // The timer starts only if a placeholder was drawn earlier; a tile that is ready on
            // its very first draw stays at -1.
            if (loadStartTime == -2) {
                loadStartTime = AnimationClock.get();
            }

            texture.draw(canvas, x, y, w, h);
        } else {
            if (loadStartTime == -1) {
                loadStartTime = -2;
            }

            if (placeholderEnabled) {
                canvas.fillRect(x, y, w, h, placeholderColor);
            }
        }
    }

    @Override
    public void drawMapped(GLCanvas canvas, RectF source, RectF target) {
        if (texture != null && texture.isLoaded()) {
            texture.draw(canvas, source, target);
        } else {
            canvas.fillRect(target.left, target.top, target.width(), target.height(), placeholderColor);
        }
    }

    public static void enablePlaceholder() {
        placeholderEnabled = true;
    }

    public boolean isTextureReady() {
        return texture != null && texture.isLoaded();
    }

    /**
     * True while the texture is missing or unloaded, and for less than 180 on AnimationClock after
     * the first ready draw that followed a placeholder. After that window it sets loadStartTime to
     * -3 and returns false, as it does at once for tiles that were ready from the start.
     */
    public boolean isUsable() {
        if (texture == null || !texture.isLoaded()) {
            return true;
        }

        if (loadStartTime >= 0) {
            if (AnimationClock.get() - loadStartTime < 180) {
                return true;
            }
            loadStartTime = -3;
        }

        return false;
    }

    public AlbumConfig getTexture() {
        return texture;
    }

    public void resizeIfEmpty(int width, int height) {
        if (bitmap == null && width != 0 && height != 0) {
            computeSize(width, height);
        }
    }
}

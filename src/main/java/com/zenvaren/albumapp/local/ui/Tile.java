package com.zenvaren.albumapp.local.ui;

import android.graphics.RectF;

import com.zenvaren.albumapp.local.gl.GLCanvas;

/**
 * Something of a known size that a pane draws into a rectangle, whole or one part of it.
 */
public interface Tile {

    int getWidth();

    int getHeight();

    void prepare();

    void recycle();

    void draw(GLCanvas canvas, int x, int y, int w, int h);

    /**
     * Draws the source part of the tile, in its own pixels, into target.
     */
    void drawMapped(GLCanvas canvas, RectF source, RectF target);
}

package com.zenvaren.albumapp.local.gl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * What the GL-style panes draw on, over an android.graphics.Canvas. Coordinates are in pixels;
 * a translation's depth has no effect on the flat canvas.
 */
public class GLCanvas {

    public static final int SAVE_FLAG_ALPHA = 1;
    public static final int SAVE_FLAG_MATRIX = 2;

    private final Canvas canvas;
    private float alpha = 1f;
    private final ArrayList<Float> alphaStack = new ArrayList<Float>();
    private int clearColor = Color.TRANSPARENT;

    public GLCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    /**
     * Saves the matrix, and with SAVE_FLAG_ALPHA also the alpha, until the matching restore.
     */
    public void save(int flags) {
        alphaStack.add((flags & SAVE_FLAG_ALPHA) != 0 ? alpha : Float.NaN);
        canvas.save();
    }

    public void restore() {
        Float saved = alphaStack.remove(alphaStack.size() - 1);
        if (!saved.isNaN()) {
            alpha = saved;
        }
        canvas.restore();
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void translate(float x, float y) {
        canvas.translate(x, y);
    }

    public void translate(float x, float y, float z) {
        canvas.translate(x, y);
    }

    /**
     * Applies the x-y part of a column-major 4x4 GL matrix.
     */
    public void multiplyMatrix(float[] m, int offset) {
        Matrix matrix = new Matrix();
        matrix.setValues(new float[] {
                m[offset], m[offset + 4], m[offset + 12],
                m[offset + 1], m[offset + 5], m[offset + 13],
                m[offset + 3], m[offset + 7], m[offset + 15]});
        canvas.concat(matrix);
    }

    /** rgba in 0..1. */
    public void setClearColor(float[] rgba) {
        clearColor = Color.argb(Math.round(rgba[3] * 255), Math.round(rgba[0] * 255),
                Math.round(rgba[1] * 255), Math.round(rgba[2] * 255));
    }

    /** Fills the whole canvas with the clear color. */
    public void clearBuffer(int buffers) {
        canvas.drawColor(clearColor);
    }

    /** Fills the whole canvas with argb, given in 0..1 as alpha, red, green, blue. */
    public void clearBuffer(float[] argb) {
        canvas.drawColor(Color.argb(Math.round(argb[0] * 255), Math.round(argb[1] * 255),
                Math.round(argb[2] * 255), Math.round(argb[3] * 255)));
    }

    /** Fills the rectangle with argb, at the canvas's alpha. */
    public void fillRect(float x, float y, float width, float height, int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAlpha(Math.round(Color.alpha(color) * alpha));
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    public void endDraw() {
    }
}

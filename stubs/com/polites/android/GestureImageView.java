/*
 * Replacement for the gesture image library (com.polites.android), which no registry serves,
 * written from the app's calls.
 */
package com.polites.android;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * GestureImageView (com.polites), written here from the app's calls: the library is not served.
 * An ImageView that fits its image into the view, zooms by pinch and double tap between that fit
 * and MAX_ZOOM times it, pans a zoomed image without leaving a gap at its edges, and hands single
 * taps to its click listener. An image that is not zoomed, or that is panned to its edge, leaves
 * horizontal drags to a parent pager.
 */
public class GestureImageView extends ImageView {

    static final float MAX_ZOOM = 4f;
    static final float DOUBLE_TAP_ZOOM = 2f;

    private final Matrix matrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    /** Zoom over the fitted scale, 1 when the image just fits. */
    private float zoom = 1f;
    private float x;
    private float y;
    private float scaledWidth;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        Gestures gestures = new Gestures();
        gestureDetector = new GestureDetector(context, gestures);
        scaleDetector = new ScaleGestureDetector(context, gestures);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may call this before the fields are set.
        if (gestureDetector != null) {
            zoom = 1f;
            x = y = Float.MAX_VALUE;
            apply();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        zoom = 1f;
        x = y = Float.MAX_VALUE;
        apply();
    }

    /** Sets the matrix for the zoom and offsets; an image smaller than the view is centred. */
    private void apply() {
        Drawable drawable = getDrawable();
        int w = getWidth();
        int h = getHeight();
        if (drawable == null || w == 0 || h == 0 || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float scale = zoom * Math.min((float) w / drawable.getIntrinsicWidth(),
                (float) h / drawable.getIntrinsicHeight());
        scaledWidth = drawable.getIntrinsicWidth() * scale;
        x = clamp(x, w, scaledWidth);
        y = clamp(y, h, drawable.getIntrinsicHeight() * scale);
        matrix.setScale(scale, scale);
        matrix.postTranslate(x, y);
        setImageMatrix(matrix);
    }

    private static float clamp(float offset, int viewSize, float imageSize) {
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2;
        }
        return Math.max(viewSize - imageSize, Math.min(0, offset));
    }

    /** Zooms about a point of the view, which stays over the same spot of the image. */
    private void zoomTo(float newZoom, float focusX, float focusY) {
        newZoom = Math.max(1f, Math.min(MAX_ZOOM, newZoom));
        float factor = newZoom / zoom;
        x = focusX - (focusX - x) * factor;
        y = focusY - (focusY - y) * factor;
        zoom = newZoom;
        apply();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (zoom <= 1f) {
            return false;
        }
        return direction < 0 ? x < 0 : x + scaledWidth > getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private final class Gestures extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return performClick();
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            zoomTo(zoom > 1f ? 1f : DOUBLE_TAP_ZOOM, e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (zoom > 1f) {
                x -= distanceX;
                y -= distanceY;
                apply();
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomTo(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}

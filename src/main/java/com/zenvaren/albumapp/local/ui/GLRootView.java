/*
 * Every layout, frame, touch and change of content pane runs under renderLock. Code that takes the
 * GLLock, through GLContentPane.lockRendering, can therefore change a pane without a frame or a
 * touch seeing it half-changed. requestRender uses postInvalidate, so any thread may ask for a
 * frame. onDraw sets AnimationClock once per frame before the tree draws.
 * onWindowVisibilityChanged passes only changes of the shown state to the SurfaceMonitor.
 */
package com.zenvaren.albumapp.local.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvaren.albumapp.local.gl.GLCanvas;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The Android view that hosts one GLContentPane tree: it lays the content pane over its whole
 * area, draws it through a GLCanvas on each frame, hands it the touches, and holds the GL lock
 * while it does so.
 */
public class GLRootView extends View implements GLLock {

    /**
     * Told when the view starts and stops being shown.
     */
    public interface SurfaceMonitor {
        void onSurfaceShown();

        void onSurfaceHidden();
    }

    /**
     * Reentrant, so pane code running inside onDraw or a touch can take the lock again on the same
     * thread without blocking.
     */
    private final ReentrantLock renderLock = new ReentrantLock();
    private GLContentPane contentPane;
    private SurfaceMonitor surfaceMonitor;
    private boolean shown;

    public GLRootView(Context context) {
        super(context);
    }

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentPane(GLContentPane pane) {
        lock();
        try {
            if (contentPane != null) {
                contentPane.detachFromRoot();
            }
            contentPane = pane;
            if (pane != null) {
                pane.attachToRoot(this);
                // The new pane is laid out at once at the view's current size, which is 0x0 if the
                // view has not been laid out yet.
                pane.layout(0, 0, getWidth(), getHeight());
            }
        } finally {
            unlock();
        }
        // Called after the lock is released; postInvalidate only schedules the frame.
        requestRender();
    }

    public GLContentPane getContentPane() {
        return contentPane;
    }

    public void setSurfaceMonitor(SurfaceMonitor monitor) {
        surfaceMonitor = monitor;
    }

    public void requestRender() {
        postInvalidate();
    }

    @Override
    public void lock() {
        renderLock.lock();
    }

    @Override
    public void unlock() {
        renderLock.unlock();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (contentPane != null) {
            lock();
            try {
                // The content pane's bounds are the view's full size, starting at its own origin.
                contentPane.layout(0, 0, right - left, bottom - top);
            } finally {
                unlock();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (contentPane == null) {
            return;
        }
        lock();
        try {
            // Set under the lock just before drawing, so every pane in this frame reads the same
            // time.
            AnimationClock.update();
            // A new GLCanvas wraps each frame's Canvas, so alpha and the alpha stack start fresh
            // at 1 every frame.
            contentPane.onDraw(new GLCanvas(canvas));
        } finally {
            unlock();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentPane == null) {
            return false;
        }
        lock();
        try {
            return contentPane.dispatchTouchEvent(event);
        } finally {
            unlock();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        boolean nowShown = visibility == VISIBLE;
        // shown starts false. INVISIBLE and GONE both count as hidden, and the monitor hears only
        // flips: a first VISIBLE calls onSurfaceShown, and a second VISIBLE calls nothing.
        if (surfaceMonitor != null && nowShown != shown) {
            if (nowShown) {
                surfaceMonitor.onSurfaceShown();
            } else {
                surfaceMonitor.onSurfaceHidden();
            }
        }
        // Updated even without a monitor, so a monitor set later hears only the next change.
        shown = nowShown;
    }
}

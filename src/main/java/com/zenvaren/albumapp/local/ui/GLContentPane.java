package com.zenvaren.albumapp.local.ui;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.zenvaren.albumapp.local.gl.GLCanvas;

import java.util.ArrayList;

/**
 * A pane of the GL-style view tree that a GLRootView draws: it has bounds in its parent, may
 * scroll its content, draws its background and then its children, and takes touches that land on
 * no child.
 */
public class GLContentPane {

    protected int scrollX;
    protected int scrollY;

    private final Rect bounds = new Rect();
    private GLRootView root;
    private GLContentPane parent;
    private final ArrayList<GLContentPane> children = new ArrayList<GLContentPane>();
    private GLContentPane touchTarget;

    public void addComponent(GLContentPane component) {
        component.parent = this;
        children.add(component);
        if (root != null) {
            component.attachToRoot(root);
        }
        requestLayout();
    }

    public void setParentView(GLContentPane component) {
        parent = component;
    }

    void attachToRoot(GLRootView rootView) {
        root = rootView;
        for (GLContentPane child : children) {
            child.attachToRoot(rootView);
        }
    }

    void detachFromRoot() {
        root = null;
        for (GLContentPane child : children) {
            child.detachFromRoot();
        }
    }

    public GLLock getGLLock() {
        return root;
    }

    public void lockRendering() {
        if (root != null) {
            root.lock();
        }
    }

    public void unlockRendering() {
        if (root != null) {
            root.unlock();
        }
    }

    public void invalidate() {
        if (root != null) {
            root.requestRender();
        }
    }

    public void requestLayout() {
        if (root != null) {
            root.requestLayout();
        }
    }

    public int getWidth() {
        return bounds.width();
    }

    public int getHeight() {
        return bounds.height();
    }

    /**
     * Places the pane in its parent; onLayout hears whether the bounds changed.
     */
    public void layout(int left, int top, int right, int bottom) {
        boolean changed = left != bounds.left || top != bounds.top || right != bounds.right
                || bottom != bounds.bottom;
        bounds.set(left, top, right, bottom);
        onLayout(changed, left, top, right, bottom);
    }

    /**
     * The default gives each child the whole pane.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (GLContentPane child : children) {
            child.layout(0, 0, right - left, bottom - top);
        }
    }

    /**
     * The bounds of a descendant in this pane's coordinates.
     */
    public void getBoundsOf(GLContentPane descendant, Rect out) {
        int x = 0;
        int y = 0;
        for (GLContentPane pane = descendant; pane != this && pane != null; pane = pane.parent) {
            x += pane.bounds.left - (pane.parent != null ? pane.parent.scrollX : 0);
            y += pane.bounds.top - (pane.parent != null ? pane.parent.scrollY : 0);
        }
        out.set(x, y, x + descendant.getWidth(), y + descendant.getHeight());
    }

    protected void drawBackground(GLCanvas canvas) {
    }

    /**
     * Draws the background, then the children over it.
     */
    protected void onDraw(GLCanvas canvas) {
        drawBackground(canvas);
        for (GLContentPane child : children) {
            canvas.save(GLCanvas.SAVE_FLAG_MATRIX);
            canvas.translate(child.bounds.left - scrollX, child.bounds.top - scrollY);
            child.onDraw(canvas);
            canvas.restore();
        }
    }

    /**
     * A gesture goes to the child under its first touch, in the child's coordinates, for as long
     * as it lasts; otherwise to onTouchEvent.
     */
    boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchTarget = null;
            for (int i = children.size() - 1; i >= 0; i--) {
                GLContentPane child = children.get(i);
                if (child.bounds.contains(Math.round(event.getX()) + scrollX, Math.round(event.getY()) + scrollY)) {
                    touchTarget = child;
                    break;
                }
            }
        }
        if (touchTarget != null) {
            GLContentPane target = touchTarget;
            float dx = scrollX - target.bounds.left;
            float dy = scrollY - target.bounds.top;
            event.offsetLocation(dx, dy);
            boolean handled = target.dispatchTouchEvent(event);
            event.offsetLocation(-dx, -dy);
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchTarget = null;
            }
            return handled;
        }
        return onTouchEvent(event);
    }

    protected boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}

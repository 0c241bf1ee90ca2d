package com.zenvaren.albumapp.local.ui;

import android.graphics.Rect;

/**
 * The pull at a scroll end: dragging past an end or hitting it in a fling shifts the items
 * sideways by an offset that springs back once released.
 */
public class OverscrollEffect {

    private static final float SPRING = 0.8f;

    private float offset;
    private boolean released = true;
    private int maxOffset = 1;

    public void setSize(int width, int height) {
        maxOffset = Math.max(1, width / 8);
    }

    public void pull(int distance) {
        released = false;
        offset = Math.max(-maxOffset, Math.min(maxOffset, offset + distance / 2f));
    }

    public void absorb(float velocity) {
        released = true;
        offset = Math.max(-maxOffset, Math.min(maxOffset, velocity / 100f));
    }

    public void release() {
        released = true;
    }

    /**
     * Eases the offset back once released; true while it is not yet back.
     */
    public boolean update() {
        if (released) {
            offset *= SPRING;
            if (Math.abs(offset) < 0.5f) {
                offset = 0;
            }
        }
        return offset != 0;
    }

    /**
     * Where an item is drawn across: its left edge, shifted by the offset.
     */
    public float getOffset(Rect itemRect, int scrollX) {
        return itemRect.left - scrollX + offset;
    }
}

package com.zenvaren.albumapp.local.ui;

/**
 * Where a grid's content starts within its root pane, for placing what is drawn over it.
 */
public class ScrollState {

    private int offsetX;
    private int offsetY;

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }
}

package com.zenvaren.albumapp.local.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.OverScroller;

import com.zenvaren.albumapp.local.gl.GLCanvas;

/**
 * The vertical scroll of a pane: position, drag and fling within a range, and a scroll bar
 * whose thumb shows the visible part of the content.
 */
public class ScrollController {

    public interface Callback {
        int getScrollRange();
    }

    private final OverScroller scroller;
    private final Callback callback;
    private final Paint barPaint = new Paint();
    private final int barWidth;
    private int position;
    private int contentLength;
    private int width;
    private int height;

    public ScrollController(Context context, Callback callback) {
        this.scroller = new OverScroller(context);
        this.callback = callback;
        this.barWidth = Math.max(1, Math.round(3 * context.getResources().getDisplayMetrics().density));
        barPaint.setColor(Color.argb(0x80, 0x60, 0x60, 0x60));
    }

    /**
     * Moves to where the fling has got by now; true while it still moves.
     */
    public boolean advanceAnimation(long currentTimeMillis) {
        if (scroller.isFinished()) {
            return false;
        }
        scroller.computeScrollOffset();
        position = scroller.getCurrY();
        return !scroller.isFinished();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        scroller.startScroll(0, position, 0, 0, 0);
        scroller.abortAnimation();
        this.position = position;
    }

    public float getVelocity() {
        return scroller.getCurrVelocity();
    }

    public boolean isFinished() {
        return scroller.isFinished();
    }

    public void forceFinished() {
        scroller.forceFinished(true);
    }

    public void fling(int velocity, int min, int max) {
        scroller.fling(0, position, 0, velocity, 0, 0, min, max, 0, 0);
    }

    /**
     * Scrolls by distance, kept within min..max; returns how far past an end the drag went.
     */
    public int scrollBy(int distance, int min, int max) {
        int target = position + distance;
        int kept = Math.max(min, Math.min(max, target));
        setPosition(kept);
        return target - kept;
    }

    public void setContentLength(int length) {
        contentLength = length;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Draws the scroll bar at the right edge while the content is longer than the view.
     */
    public void draw(GLCanvas canvas) {
        int range = callback.getScrollRange();
        if (range <= 0 || contentLength <= 0) {
            return;
        }
        int thumb = Math.max(barWidth * 4, height * height / Math.max(contentLength, height));
        int top = (height - thumb) * Math.max(0, Math.min(range, position)) / range;
        canvas.getCanvas().drawRect(width - barWidth, top, width, top + thumb, barPaint);
    }
}

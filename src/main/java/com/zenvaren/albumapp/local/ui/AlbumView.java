/*
 * Shows the folders as rows of equal slots, with the number of columns taken from the width. The
 * grid scrolls vertically through a ScrollController, and only the slots in view are drawn, each
 * by the Renderer. updateLayout recomputes columns, slot width and content height whenever the
 * layout or the slot count changes, keeps the scroll position within range, and tells the
 * Renderer. onDraw advances the scroll animation and keeps scrollY in step with it. It asks for
 * another frame while the scroller or any slot wants one. Touches go to a GestureDetector, whose
 * callbacks map points to slots through getSlotAt and report to the listener; pressed records that
 * an onDown is still waiting for its onUp.
 */
package com.zenvaren.albumapp.local.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zenvaren.albumapp.local.config.AlbumInfoProvider;
import com.zenvaren.albumapp.local.gl.GLCanvas;

/**
 * A scrolling grid of equal slots, one per folder: the renderer draws each visible slot, the
 * listener hears presses, taps and long presses on them.
 */
public class AlbumView extends GLContentPane implements ScrollController.Callback {

    private final AlbumInfoProvider.ViewSpec spec;
    private final ScrollController scroller;
    private final GestureDetector gestureDetector;
    private GridEventDispatcher.Renderer renderer;
    private GridEventDispatcher.Listener listener;
    private int slotCount;
    /**
     * Never below 1, because updateLayout clamps it, so the divisions by columns in getSlotRect
     * and getSlotAt are always defined.
     */
    private int columns = 1;
    private int slotWidth;
    private int contentHeight;
    /**
     * True between a listener.onDown and its onUp, so that each press produces exactly one onUp,
     * whether the press ends in a release, a scroll or a long press.
     */
    private boolean pressed;
    private final Rect slotRect = new Rect();

    public AlbumView(Activity activity, GLRootView root, AlbumInfoProvider.ViewSpec spec) {
        this.spec = spec;
        this.scroller = new ScrollController(activity, this);
        this.gestureDetector = new GestureDetector(activity, new GestureListener());
    }

    public void setRenderer(GridEventDispatcher.Renderer renderer) {
        this.renderer = renderer;
        if (renderer != null) {
            // The Renderer hears the current size at once; slotWidth is 0 until the first
            // updateLayout.
            renderer.onSlotSizeChanged(slotWidth, spec.slotHeight);
        }
    }

    public void setListener(GridEventDispatcher.Listener listener) {
        this.listener = listener;
    }

    public void setSlotCount(int count) {
        slotCount = count;
        updateLayout();
        invalidate();
    }

    @Override
    public int getScrollRange() {
        // How far the content reaches below the view's bottom edge; 0 when all the rows fit.
        return Math.max(0, contentHeight - getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        updateLayout();
    }

    /**
     * As many columns as fit, the slots widened to share the width.
     */
    private void updateLayout() {
        int width = getWidth();
        // Example: width 1000, spec slotWidth 300 and gap 20 give 1020/320 = 3 columns, and each
        // slot is widened to (1000 - 40)/3 = 320.
        columns = Math.max(1, (width + spec.slotGap) / (spec.slotWidth + spec.slotGap));
        slotWidth = Math.max(1, (width - (columns - 1) * spec.slotGap) / columns);
        int rows = (slotCount + columns - 1) / columns;
        // Ceiling division: 7 slots in 3 columns make 3 rows, so the content height is 3 slot
        // heights plus 2 gaps, with no gap after the last row.
        contentHeight = rows == 0 ? 0 : rows * spec.slotHeight + (rows - 1) * spec.slotGap;
        scroller.setContentLength(contentHeight);
        scroller.setSize(width, getHeight());
        // Clamped so that shrinking content does not leave the view scrolled past its end; scrollY
        // copies the position because drawing and hit testing read it.
        scroller.setPosition(Math.min(scroller.getPosition(), getScrollRange()));
        scrollY = scroller.getPosition();
        if (renderer != null) {
            renderer.onSlotSizeChanged(slotWidth, spec.slotHeight);
            renderer.onVisibleRangeChanged(getFirstVisible(), getLastVisible());
        }
    }

    public Rect getSlotRect(int index, Rect out) {
        // Content coordinates, before scrolling. Example: index 4 in 3 columns is row 1, column 1.
        int row = index / columns;
        int column = index % columns;
        int left = column * (slotWidth + spec.slotGap);
        int top = row * (spec.slotHeight + spec.slotGap);
        out.set(left, top, left + slotWidth, top + spec.slotHeight);
        return out;
    }

    private int getFirstVisible() {
        // Index of the first slot in the row at scrollY. Example: scrollY 250, slot height 200 and
        // gap 20 give row 1, which is index 3 with 3 columns.
        return Math.min(slotCount, scrollY / (spec.slotHeight + spec.slotGap) * columns);
    }

    private int getLastVisible() {
        // Exclusive end, through the row holding the view's bottom edge. Example: scrollY 250 and
        // height 500 give row 750/220 = 3, so slots up to index 12, capped at slotCount.
        int lastRow = (scrollY + getHeight()) / (spec.slotHeight + spec.slotGap);
        return Math.min(slotCount, (lastRow + 1) * columns);
    }

    /**
     * The slot at a point of the view, or -1 between or past the slots.
     */
    public int getSlotAt(float x, float y) {
        int contentY = Math.round(y) + scrollY;
        int column = Math.round(x) / (slotWidth + spec.slotGap);
        int row = contentY / (spec.slotHeight + spec.slotGap);
        // Integer division rounds toward zero, so a point just left of the grid would map to
        // column 0; the x < 0 test rejects it.
        if (x < 0 || contentY < 0 || column >= columns) {
            return -1;
        }
        int index = row * columns + column;
        // The rectangle test rejects points in the gaps between slots, and index < slotCount
        // rejects the empty cells of the last row.
        return index < slotCount && getSlotRect(index, slotRect).contains(Math.round(x), contentY) ? index : -1;
    }

    @Override
    protected void onDraw(GLCanvas canvas) {
        super.onDraw(canvas);
        if (renderer == null) {
            return;
        }
        // The scroller's result starts more, so frames keep coming while a scroll or fling is
        // moving.
        boolean more = scroller.advanceAnimation(AnimationClock.get());
        if (scroller.getPosition() != scrollY) {
            scrollY = scroller.getPosition();
            renderer.onVisibleRangeChanged(getFirstVisible(), getLastVisible());
        }
        renderer.prepareDrawing();
        // Slots are drawn in content coordinates; 444 undoes the shift, so scroller.draw gets the
        // canvas unscrolled.
        canvas.translate(0, -scrollY);
        for (int i = getFirstVisible(); i < getLastVisible(); i++) {
            getSlotRect(i, slotRect);
            // A save per slot, so the slot's translation and any alpha that renderSlot changes end
            // at restore.
            canvas.save(GLCanvas.SAVE_FLAG_MATRIX | GLCanvas.SAVE_FLAG_ALPHA);
            canvas.translate(slotRect.left, slotRect.top);
            // Bit 2 of any slot's result keeps frames coming, as the pressed fade needs.
            more |= (renderer.renderSlot(canvas, i, 0, slotRect.width(), slotRect.height()) & 2) != 0;
            canvas.restore();
        }
        canvas.translate(0, scrollY);
        scroller.draw(canvas);
        if (more) {
            invalidate();
        }
    }

    @Override
    protected boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; after that, a release or cancel ends a press still
        // open with onUp(false).
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pressed) {
            pressed = false;
            if (listener != null) {
                listener.onUp(false);
            }
        }
        // Returning true keeps the rest of the gesture coming to this pane.
        return true;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            // Any new touch stops a running fling.
            scroller.forceFinished();
            return true;
        }

        @Override
        public void onShowPress(MotionEvent event) {
            // The detector calls onShowPress only after a short delay, so a tap released sooner
            // reaches the listener as onSingleTapUp without an onDown.
            int index = getSlotAt(event.getX(), event.getY());
            if (index != -1 && listener != null) {
                pressed = true;
                listener.onDown(index);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            int index = getSlotAt(event.getX(), event.getY());
            if (index != -1 && listener != null) {
                listener.onSingleTapUp(index, false);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            int index = getSlotAt(event.getX(), event.getY());
            if (index != -1 && listener != null) {
                // The press is closed with onUp(true) before onLongTap, so the listener can tell a
                // long press from a plain release.
                if (pressed) {
                    pressed = false;
                    listener.onUp(true);
                }
                listener.onLongTap(index);
            }
        }

        @Override
        public boolean onScroll(MotionEvent down, MotionEvent move, float dx, float dy) {
            // Scrolling closes the press, so the slot does not stay tinted while the grid moves.
            if (pressed && listener != null) {
                pressed = false;
                listener.onUp(false);
            }
            scroller.scrollBy(Math.round(dy), 0, getScrollRange());
            invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent down, MotionEvent up, float vx, float vy) {
            // Nothing to fling when the content fits the view.
            if (getScrollRange() > 0) {
                // Negated because the detector's velocity has the finger's sign, while onScroll's
                // distance has the opposite sign.
                scroller.fling(Math.round(-vy), 0, getScrollRange());
                invalidate();
            }
            return true;
        }
    }
}

/*
 * Draws a vertically scrolling grid of items on a GL canvas, grouped into dated sections with a
 * text header above each, and turns touch gestures into scrolling, flings and item taps for a
 * listener. Data enters through updateItems, which rebuilds the SectionList and makes the
 * TimelineLayout recompute cell size, column count, content height and the visible item range;
 * onLayout supplies the view size. Each onDraw advances the ScrollController and the layout's
 * padding animations, syncs scrollY, draws visible headers and items through the Renderer in
 * repeated passes, and keeps invalidating while anything still animates. The constructor sets a
 * config, because applyConfig reads it on the first layout or item update.
 */
package com.zenvaren.albumapp.local.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.base.common.util.MathUtil;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.common.screen.ScreenInfo;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.util2.ScreenUtil;
import com.zenvaren.albumapp.local.anim.BaseAnimation;
import com.zenvaren.albumapp.local.data.TimelineData;
import com.zenvaren.albumapp.local.gl.GLCanvas;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class TimelineView extends GLContentPane implements ScrollController.Callback {
    /**
     * True when the previous frame was still scrolling or showing a selection; onDraw posts the
     * idle task only on the frame where this flips from active to idle, so it runs once per stop.
     */
    private boolean postPending;
    private final TimelineView.TimelineLayout layout;
    private final TimelineView.SectionList sections;

    private final Handler handler;
    private final OverscrollEffect edgeEffect;
    private final ScrollController scroller;
    private final GestureDetector gestureDetector;
    private PhotoOperations scrollHandler;
    private GLRootView glView;
    private final Rect tmpRect;
    private GridEventDispatcher.Renderer renderer;
    private GridEventDispatcher.Listener callback;
    /**
     * Set by startSelection and cleared in onDraw once the selection effect has ended, at which
     * point the SelectionListener is told.
     */
    private boolean hasTarget;
    /**
     * Index of the item whose extra frame and pass flags are dropped while a selection effect
     * runs; -1 means none.
     */
    private int targetIndex;
    private TimelineView.SelectionListener selectionCallback;
    private int pendingScrollIndex;
    private TimelineView.DecelerateEffect effect;
    /**
     * Starting scratch buffer for onDraw's multi-pass drawing; a larger array is allocated when
     * more items are visible than it holds.
     */
    private int[] positions;
    /**
     * True when the current touch began while a fling was still running; such a touch only stops
     * the fling, and single taps and long presses are then ignored.
     */
    private boolean canSelect;
    /**
     * Edge glow is sized, fed velocity and drawn only when this is 0; the constructor sets 2.
     */
    private int overscrollMode;
    private Activity context;

    public TimelineView(Activity activity, GLRootView glRootView, TimelineView.ViewConfig viewConfig) {
        this.postPending = false;
        this.edgeEffect = new OverscrollEffect();
        this.effect = null;
        this.layout = new TimelineView.TimelineLayout();
        this.pendingScrollIndex = -1;
        this.overscrollMode = 2;
        this.positions = new int[16];
        this.tmpRect = new Rect();
        this.hasTarget = false;
        this.targetIndex = -1;
        this.gestureDetector = new GestureDetector(activity, new TimelineView.GestureListener());
        this.scroller = new ScrollController(activity, this);
        this.glView = glRootView;
        this.handler = new LockedHandler(glRootView);
        this.context = activity;
        this.sections = new TimelineView.SectionList();
        // Without a config the view falls back to screen-derived square cells, since fixedWidth
        // stays -1.
        if(viewConfig == null) {
            viewConfig = new TimelineView.ViewConfig();
            viewConfig.bottomPadding = 3;
            viewConfig.topPadding = 5;
            viewConfig.maxColumns = 12;
        }
        this.setConfig(viewConfig);
    }

    /**
     * Renders one item at its layout position and returns the renderer's flags. The canvas is
     * saved first so the translation does not leak into the next item. tmpRect is overwritten on
     * each call, so the rectangle is valid only until the next layout lookup.
     */
    private int drawItem(GLCanvas canvas, int index, int pass, boolean drawGap) {
        canvas.save(3);

        Rect targetRect = layout.getItemRect(index, tmpRect);
        if(drawGap) {

            canvas.translate(edgeEffect.getOffset(targetRect, scrollX), 0);
        } else {

            canvas.translate(targetRect.left, targetRect.top, 0F);
        }
        int flags = 0;

        // An active selection effect gets a chance to draw for the slot before the renderer draws
        // it.
        if(effect != null && effect.isActive()) {
            effect.drawItem(canvas, index, targetRect);
        }


        if(targetIndex == index) {

            // While the selected item's effect runs, its flags are dropped and 0 is returned, so
            // this item neither keeps frames coming nor enters further passes.
            if(!hasTarget || effect == null || !effect.isActive()) {

                flags = renderer.renderSlot(canvas, index, pass, targetRect.right -
                        targetRect.left, targetRect.bottom - targetRect.top);
            } else {

                renderer.renderSlot(canvas, index, pass, targetRect.right - targetRect.left,
                        targetRect.bottom - targetRect.top);
            }
        } else {
            flags = renderer.renderSlot(canvas, index, pass, targetRect.right - targetRect
                    .left, targetRect.bottom - targetRect.top);
        }
        canvas.restore();
        return flags;
    }

    /**
     * Central setter for the vertical offset: the layout recomputes the visible range and the
     * listener hears the new value. force repeats this even when the value is unchanged.
     */
    private void setScrollY(int value, boolean force) {
        if(force || value != scrollY) {

            scrollY = value;

            layout.setScrollOffset(value);

            notifyScrollChanged(value);
        }

    }

    /**
     * Draws a section's date header at its content top when any part of its band is on screen. The
     * label texture is built on first use and cached in the section until the layout recycles it,
     * when the section leaves the visible range or the size changes.
     */
    private void drawSectionHeader(GLCanvas canvas, int index) {
        if(index < sections.items.size()) {
            TimelineView.Section section = sections.items.get(index);
            // Visible when the band's bottom (top plus padding8) is at or below the viewport top
            // and its top is not past the viewport bottom.
            if(section.top + ScreenUtil.padding8 >= layout.scrollY && section.top <= layout.scrollY +
                    layout.viewHeight) {
                canvas.save(3);
                canvas.translate(0F, section.top, 0F);
                if(section.label == null) {
                    String str = formatDateWithWeekday(section.date);
                    TextTexture texture = new TextTexture(layout.viewWidth, ScreenUtil.padding8);
                    texture.setText(str);
                    section.label = texture;
                }

                section.label.draw(canvas, 0, 0);
                canvas.restore();
            }
        }
    }

    /**
     * Returns an array of at least capacity entries by doubling the length, e.g. 16 with capacity
     * 40 becomes 32 then 64. The new array is empty, not a copy, which suits onDraw because it
     * fills the buffer from scratch each frame.
     */
    private static int[] ensureCapacity(int[] ints, int capacity) {
        for(; ints.length < capacity; ints = new int[ints.length * 2]) {

        }
        return ints;
    }

    /**
     * Converts an item's content rectangle into the parent's coordinates: shifted by this pane's
     * position in the parent and back by the scroll, so an item at content top 1200 with scrollY
     * 1000 and the pane at top 50 lands at 250.
     */
    public Rect getRectInParent(int index, GLContentPane parent) {
        Rect rect = new Rect();
        parent.getBoundsOf(this, rect);
        Rect itemRect = getItemRect(index);
        itemRect.offset(rect.left - getScrollX(), rect.top - getScrollY());
        return itemRect;
    }

    /**
     * Builds the header text from a millisecond timestamp in the default time zone: a formatted
     * year, month and day, followed by the string resource chosen by the day of the week.
     */
    public String formatDateWithWeekday(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();

        calendar.setTimeInMillis(timestamp);

        // Calendar.MONTH counts from 0, hence the +1 so January shows as 1.
        String date = String.format(context.getResources().getString(R.string.photo_take_time_format), calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DATE));
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                date = date + context.getResources().getString(R.string.zhouri);
                break;
            case Calendar.MONDAY:
                date = date + context.getResources().getString(R.string.zhouyi);
                break;
            case Calendar.TUESDAY:
                date = date + context.getResources().getString(R.string.zhouer);
                break;
            case Calendar.WEDNESDAY:
                date = date + context.getResources().getString(R.string.zhousan);
                break;
            case Calendar.THURSDAY:
                date = date + context.getResources().getString(R.string.zhousi);
                break;
            case Calendar.FRIDAY:
                date = date + context.getResources().getString(R.string.zhouwu);
                break;
            case Calendar.SATURDAY:
                date = date + context.getResources().getString(R.string.zhouliu);
                break;
            default:
                break;
        }

        return date;

    }

    public GLRootView getRootView() {
        return glView;
    }

    /**
     * Scrolls so the item's vertical centre sits at the view's centre, clamped by scrollTo;
     * indices outside 0..itemCount-1 are ignored.
     */
    public void scrollToItem(int index) {
        int itemCount = layout.itemCount;
        if(index >= 0 && index < itemCount) {
            Rect itemRect = layout.getItemRect(index, tmpRect);
            int top = itemRect.top;
            int bottom = itemRect.bottom;
            // Example: an item from 1000 to 1264 in an 800 pixel view gives (2264 - 800) / 2 =
            // 732.
            int desiredScrollY = (bottom + top - getHeight()) / 2;

            scrollTo(desiredScrollY);
        }
    }

    /**
     * Marks an item as selected and starts a short effect; the listener is called from onDraw once
     * that effect has finished.
     */
    public void startSelection(int itemIndex, TimelineView.SelectionListener listener) {
        this.selectionCallback = listener;
        this.hasTarget = true;
        this.targetIndex = itemIndex;
        startEffect();
    }

    /**
     * Renders one frame and decides whether another is needed; nothing is drawn until a renderer
     * is set. isScrolling collects every reason to redraw: the scroll animation, the layout
     * padding animations, the edge effect, the selection effect and renderer flags.
     */
    @Override
    protected void onDraw(GLCanvas canvas) {
        super.onDraw(canvas);
        if(renderer != null) {

            renderer.prepareDrawing();


            // One clock reading drives the scroller, layout padding and selection animations so
            // they stay in step within a frame.
            long currentTime = AnimationClock.get();

            boolean isScrolling = scroller.advanceAnimation(currentTime);


            isScrolling |= layout.tick(currentTime);
            int prevScrollX = scrollX;

            // The scroller owns the position during drags and flings; copying it here each frame
            // moves the layout's visible range along with it.
            setScrollY(scroller.getPosition(), false);

            boolean edgeActive;
            if(overscrollMode == 0) {
                int newScrollX = scrollX;
                int maxScroll = layout.getMaxScroll();
                // When the position has just reached either end, the fling velocity is absorbed
                // into the edge glow, negated at the far end; NaN velocities are skipped.
                if(prevScrollX > 0 && newScrollX == 0 || prevScrollX < maxScroll && newScrollX ==
                        maxScroll) {

                    float velocity = scroller.getVelocity();
                    if(newScrollX == maxScroll) {
                        velocity = -velocity;
                    }
                    if(!Float.isNaN(velocity)) {
                        edgeEffect.absorb(velocity);
                    }
                }
                edgeActive = edgeEffect.update();
            } else {
                edgeActive = false;
            }
            isScrolling |= edgeActive;
            if(effect != null) {
                isScrolling |= effect.calculate(currentTime);
            }


            // Items and headers use content coordinates, so the canvas is shifted by the scroll
            // offset; the shift is undone before the scroller draws in view coordinates.
            canvas.translate(-scrollX, -scrollY);

            // Number of items in the visible range, which bounds how many can queue for another
            // pass.
            int itemCount = layout.lastIndex - layout.firstIndex;
            int[] slots = ensureCapacity(positions, itemCount);

            // Headers are drawn for the section range around the visible items, from last to
            // first.
            for(int sectionIdx = layout.rangeEnd; sectionIdx >= layout.rangeStart; sectionIdx--) {
                drawSectionHeader(canvas, sectionIdx);
            }

            int drawnPosCount = 0;
            // Pass 0 draws every visible item, last to first; items whose flags have bit 1 set are
            // queued for the next pass.
            for(int i = layout.lastIndex - 1; i >= layout.firstIndex; i--) {

                int resultFlags = drawItem(canvas, i, 0, edgeActive);

                // bit 2: another frame is needed, bit 1: another pass is needed
                isScrolling |= (resultFlags & 2) != 0;

                if((resultFlags & 1) != 0) {
                    slots[drawnPosCount++] = i;
                }
            }


            int validPtr;
            // Each further pass redraws only queued items with a rising pass number and keeps
            // those that ask again, compacting them in place; writing at validPtr never overtakes
            // reading at j, so one array serves both. The loop ends when no item asks again.
            for(int passIndex = 1; drawnPosCount != 0; drawnPosCount = validPtr) {
                validPtr = 0;
                for(int j = 0; j < drawnPosCount; j++) {
                    int currentPosIndex = slots[j];
                    int resultFlags2 = drawItem(canvas, currentPosIndex, passIndex, edgeActive);
                    isScrolling = (resultFlags2 & 2) != 0 ? true : isScrolling;
                    if((resultFlags2 & 1) != 0) {
                        slots[validPtr++] = currentPosIndex;
                    }

                }

                passIndex++;
            }


            canvas.translate(scrollX, scrollY);
            scroller.draw(canvas);
            // The selection ends once its effect has finished or is absent: the effect is dropped,
            // hasTarget cleared and the listener called once. The listener stays registered until
            // replaced or cleared.
            if(hasTarget && (effect != null && !effect.isActive() || effect == null)) {
                effect = null;
                hasTarget = false;
                if(selectionCallback != null) {
                    selectionCallback.onFinished();
                }
            }


            // A selection keeps frames coming even when nothing else moves, so its effect gets to
            // finish.
            if(isScrolling || hasTarget) {
                invalidate();
            }

            PhotoOperations ops = scrollHandler;
            // Posting only when the previous frame was active and this one is not gives one idle
            // notification per scroll stop.
            if(postPending && !isScrolling && ops != null) {
                handler.post(new ScrollIdleTask(this, ops));
            }

            postPending = isScrolling || hasTarget;
        }
    }

    /**
     * Reparenting through this method is refused for this pane.
     */
    @Override
    public void setParentView(GLContentPane component) {
        throw new UnsupportedOperationException();
    }

    /**
     * Only stores the config; it takes effect at the next applyConfig, which runs on size changes
     * and item updates.
     */
    public void setConfig(TimelineView.ViewConfig viewConfig) {
        layout.setConfig(viewConfig);
    }

    public void setListener(GridEventDispatcher.Listener listener) {
        callback = listener;
    }

    /**
     * Brings a newly attached renderer up to date with the current cell size and visible range
     * without waiting for a layout change.
     */
    public void setRenderer(GridEventDispatcher.Renderer renderer) {
        this.renderer = renderer;
        if(this.renderer != null) {
            this.renderer.onSlotSizeChanged(layout.itemWidth, layout.itemHeight);
            this.renderer.onVisibleRangeChanged(getFirstVisibleIndex(), getLastVisibleIndex());
        }

    }

    /**
     * On a size change the item in the middle of the old visible range is remembered and scrolled
     * back into view after the new layout. The scroller gets the width minus padding15 and the
     * height plus the icon size.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(changed) {
            int centerIndex = (layout.getFirstIndex() + layout.getLastIndex()) / 2;
            layout.setSize(right - left, bottom - top, right - left - ScreenUtil.padding15, bottom
                    - top + ScreenInfo.getInstance().getIconSize());
            this.ensureVisible(centerIndex);

            if(overscrollMode == 0) {
                edgeEffect.setSize(right - left, bottom - top);
            }
        }
    }

    /**
     * version is compared with and stored as the layout's item count, so an update with the same
     * value changes nothing in the layout. Returns true when a padding target moved. The final
     * scrollTo re-clamps the current position to the new content height.
     */
    public boolean updateItems(int version, ArrayList<TimelineData.DateGroup> items) {
        boolean changed = layout.setItems(version, items);

        // A stored scroll index other than -1 is applied after the new items are laid out, then
        // reset.
        if(pendingScrollIndex != -1) {
            scrollToItem(pendingScrollIndex);
            pendingScrollIndex = -1;
        }
        scrollTo(scrollY);
        return changed;
    }

    /**
     * Every event is consumed. A down that lands during a fling stops the fling and marks the
     * touch so taps and long presses are ignored; an up releases any edge pull.
     */
    @Override
    protected boolean onTouchEvent(MotionEvent event) {
        if(scrollHandler != null) {
            scrollHandler.onTouched();
        }
        gestureDetector.onTouchEvent(event);

        int action = event.getAction();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                canSelect = !scroller.isFinished();
                scroller.forceFinished();
                break;
            case MotionEvent.ACTION_UP:
                edgeEffect.release();
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Replaces any running effect with a 50 ms effect that draws nothing, so it acts only as a
     * timer that keeps onDraw running until the selection finishes.
     */
    public void startEffect() {
        this.effect = new AccelerateEffect();
        this.effect.start();
        invalidate();
    }

    /**
     * Scrolls by the smallest amount that brings the item fully on screen. Example: scrollY 0,
     * view 800 and an item from 900 to 1164 give 1164 - 800 = 364. An item taller than the view
     * leaves the offset unchanged.
     */
    public void ensureVisible(int itemIndex) {
        Rect rect = layout.getItemRect(itemIndex, tmpRect);
        int scrollTop = scrollY;
        int visibleHeight = getHeight();
        int scrollBottom = scrollTop + visibleHeight;
        int itemTop = rect.top;
        int itemBottom = rect.bottom;
        if(visibleHeight >= itemBottom - itemTop) {

            if(itemTop < scrollTop) {
                scrollTop = itemTop;
            } else if(itemBottom > scrollBottom) {
                scrollTop = itemBottom - visibleHeight;
            }

        }
        scrollTo(scrollTop);
    }

    /**
     * Forgets the selection. A running effect keeps going, but since hasTarget is false its end no
     * longer calls a listener.
     */
    public void clearSelection() {
        targetIndex = -1;
        hasTarget = false;
        selectionCallback = null;
    }

    /**
     * The parameter shadows the field and is clamped to 0..maxScroll, e.g. 1500 with a maximum of
     * 1200 becomes 1200. The scroller is moved too, so the next frame does not snap back to its
     * old position.
     */
    public void scrollTo(int scrollY) {
        int maxScrollY = layout.getMaxScroll();
        scrollY = MathUtil.clamp(scrollY, 0, maxScrollY);

        scroller.setPosition(scrollY);
        setScrollY(scrollY, false);
    }

    @Override
    public int getScrollRange() {
        return layout.getMaxScroll();
    }

    /**
     * Reports the new offset with the current maximum; callback is used without a null check, so
     * setListener must come before the first scroll change.
     */
    protected void notifyScrollChanged(int scrollY) {
        int maxScrollY = layout.getMaxScroll();
        callback.onScrollPositionChanged(scrollY, maxScrollY);
    }

    /**
     * Item data is available only when the renderer is a SlotLayoutView; any other renderer, or
     * none, gives null.
     */
    public SlotData.Item getHeaderInfo(int position) {
        if(renderer != null && renderer instanceof com.zenvaren.albumapp.local.ui
                .SlotLayoutView) {

            return ((com.zenvaren.albumapp.local.ui.SlotLayoutView) renderer).getItem(position);
        } else {

            return null;
        }
    }

    /**
     * Returns a fresh rectangle the caller may keep, unlike internal lookups that share tmpRect.
     */
    public Rect getItemRect(int itemIndex) {
        return layout.getItemRect(itemIndex, new Rect());
    }

    public int getFirstVisibleIndex() {
        return layout.getFirstIndex();
    }

    public int getLastVisibleIndex() {
        return layout.getLastIndex();
    }

    public int getScrollX() {
        return scrollX;
    }

    public int getScrollY() {
        return scrollY;
    }

    /**
     * Moves an integer to new targets, animating over 180 ms only while locked; unlocked moves
     * jump. The lock clears itself when an animation reaches its end, so each lock allows one
     * animated move.
     */
    private static class ScrollAnimation extends BaseAnimation {
        private int current = 0;
        private int target;
        private int from = 0;
        private boolean locked;

        public ScrollAnimation() {
            this.locked = false;
        }

        @Override
        protected void onUpdate(float progress) {

            // Linear blend by the interpolated progress: from 100 to 300 at progress 0.5 gives
            // 200.
            current = Math.round(from + (target - from) * progress);
            if(progress == 1F) {
                locked = false;
            }

        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }

        public void moveTo(int position) {
            if(!locked) {
                current = position;
                target = position;
            } else if(position != target) {

                // Starting from the current value rather than the old target lets a move that
                // interrupts a running one continue without a jump.
                from = current;
                target = position;

                setDuration(180);
                start();
            }

        }

        public int getTarget() {
            return target;
        }
    }

    /**
     * Computes cell size, column count, content height and which items and sections are visible,
     * in content pixels, from the section list and the view size.
     */
    public class TimelineLayout {
        /**
         * Animates the vertical padding from computeColumns; bottomScroller animates the
         * horizontal one. Their targets tell setItems whether the layout changed.
         */
        private ScrollAnimation topScroller;
        private ScrollAnimation bottomScroller;
        private int scrollY;
        /**
         * Distance from a scan boundary to the bottom of the section containing it; each range
         * computation overwrites it.
         */
        private int scrollBase;
        private int viewWidth;
        private int viewHeight;
        private TimelineView.ViewConfig config;
        private int gap;
        /**
         * Index range of sections whose headers are drawn; rangeEnd may equal the section count
         * when the item past the range is in no section.
         */
        private int rangeStart;
        private int rangeEnd;
        private int itemWidth;
        private int itemHeight;
        private int firstIndex;
        private int lastIndex;
        private int itemCount;
        private int columns;
        private int contentHeight;
        /**
         * View height squared over content height, e.g. 800 · 800 / 3200 = 200, or the view height
         * when there is no content.
         */
        private int scrollRatio;

        public TimelineLayout() {
            this.topScroller = new ScrollAnimation();
            this.bottomScroller = new ScrollAnimation();
            this.scrollBase = 0;
        }

        /**
         * Stores a new item range and tells the renderer; an empty or inverted range collapses to
         * 0..0. The section range is widened by one item on each side, and header textures of
         * sections that fall out of it are recycled.
         */
        private void updateVisibleRange(int first, int last) {
            if(first != firstIndex || last != lastIndex) {
                if(first < last) {
                    firstIndex = first;
                    lastIndex = last;
                } else {
                    lastIndex = firstIndex = 0;
                }

                if(renderer != null) {
                    renderer.onVisibleRangeChanged(firstIndex, lastIndex);
                }

                int prevRangeStart = rangeStart;
                int prevRangeEnd = rangeEnd;
                rangeStart = sections.findSectionIndex(Math.max(0, firstIndex - 1));
                rangeEnd = sections.findSectionIndex(lastIndex + 1);

                // release header textures of sections that left the visible range
                if(prevRangeStart < rangeStart) {
                    // Range moved down: sections from the old start up to the new start or the old
                    // end are released, e.g. old 2..5 and new 4..7 free 2 and 3.
                    int rangeEndInner = Math.min(prevRangeEnd, rangeStart);
                    for(int i = prevRangeStart; i < rangeEndInner; i++) {
                        if(i >= 0 && i < sections.items.size()) {
                            Section sec = sections.items.get(i);
                            if(sec != null && sec.label != null) {
                                sec.label.recycle();
                                sec.label = null;
                            }
                        }
                    }
                } else if(prevRangeStart > rangeEnd) {
                    // Old range lies wholly after the new one: every old section is released.
                    for(int i = prevRangeStart; i < prevRangeEnd; i++) {
                        if(i >= 0 && i < sections.items.size()) {
                            Section sec = sections.items.get(i);
                            if(sec != null && sec.label != null) {
                                sec.label.recycle();
                                sec.label = null;
                            }
                        }
                    }
                } else if(prevRangeStart > rangeStart) {
                    // Range moved up but overlaps: sections after the new end and before the old
                    // end are released.
                    for(int i = Math.max(prevRangeStart, rangeEnd) + 1; i < prevRangeEnd; i++) {
                        if(i >= 0 && i < sections.items.size()) {
                            Section sec = sections.items.get(i);
                            if(sec != null && sec.label != null) {
                                sec.label.recycle();
                                sec.label = null;
                            }
                        }
                    }
                }
            }

        }

        /**
         * Sets columns to as many cells as fit with gaps between them, at least one. out[0]
         * receives the horizontal padding that centres the occupied columns, out[1] the vertical
         * padding that centres content shorter than the view. columns must be set before
         * computeContentHeight, which depends on it.
         */
        private void computeColumns(int height, int width, int cellHeight, int cellWidth, int[]
                out) {
            // Example: width 1080, cell 264, gap 4 gives 1084 / 268 = 4 columns.
            int colCount = (gap + width) / (gap + cellWidth);
            columns = colCount == 0 ? 1 : colCount;
            colCount = Math.min(columns, itemCount);

            // Centres the occupied columns, limited to the item count when fewer: 4 cells of 264
            // with gaps of 4 in 1080 leave (1080 - 1068) / 2 = 6 pixels per side.
            int paddingH = (width - ((colCount - 1) * gap + colCount * cellWidth)) / 2;
            out[0] = paddingH;

            contentHeight = computeContentHeight();
            scroller.setContentLength(contentHeight);
            scrollRatio = contentHeight > 0 ? viewHeight * viewHeight / contentHeight :
                    viewHeight;

            int paddingV = Math.max(0, (height - contentHeight) / 2);
            out[1] = paddingV;

        }

        /**
         * Returns the first item index to treat as visible for a viewport top. It finds the first
         * section whose bottom is at or below top and steps back from that section's last item by
         * the rows between top and the section bottom plus two spare rows. Example: bottom 2000,
         * top 1500, 268-pixel rows, 4 columns, items 40 to 69: 500 / 268 + 2 = 3 rows, 70 - 12 =
         * 58. No sections give 0.
         */
        private int computeScrollTop(int top) {
            scrollBase = 0;
            int sectionIndex = 0;
            int sectionCount = sections.items.size();
            while(sectionIndex < sectionCount) {
                TimelineView.Section section = sections.items.get(sectionIndex);
                if(section != null && section.bottom >= top) {

                    scrollBase = section.bottom - top;
                    int rowsBehind = scrollBase / (itemHeight + gap) + 2;
                    int absIndex = Math.max(0, section.count + section.startIndex - rowsBehind *
                            columns);
                    return absIndex;
                }
                sectionIndex++;
            }

            return 0;
        }

        /**
         * Returns the exclusive end index for a viewport bottom the same way: rows between the
         * bottom and the section bottom, less one row of margin, are taken from the section end
         * and capped at itemCount. Example: section ending at item 70 with bottom 2000, viewport
         * bottom 1300: 700 / 268 - 1 = 1 row, 70 - 4 = 66. A bottom past all sections returns the
         * total item count.
         */
        private int computeScrollBottom(int bottom) {
            scrollBase = 0;
            int totalCount = 0;
            int sectionIndex = 0;
            int sectionCount = sections.items.size();
            while(sectionIndex < sectionCount) {
                TimelineView.Section section = sections.items.get(sectionIndex);
                if(section != null) {
                    totalCount += section.count;
                    if(section.bottom >= bottom) {

                        scrollBase = section.bottom - bottom;
                        // Less than one row below the bottom gives -1, which adds a full extra row
                        // past the section end before the cap.
                        int rowsBehind = scrollBase / (itemHeight + gap) - 1;
                        int absIndexStart = section.startIndex + section.count - rowsBehind *
                                columns;
                        return Math.min(absIndexStart, itemCount);
                    }
                }
                sectionIndex++;
            }
            return totalCount;
        }

        /**
         * Derives cell size from the config or the screen, pushes it to the renderer, recomputes
         * columns and content height, moves the padding animators and refreshes the visible range.
         * config must be set first.
         */
        private void applyConfig() {
            // A fixed width switches to fixed cells with no gap; otherwise cells are square with
            // the screen's gap, using the landscape width when the view is wider than tall.
            if(config.fixedWidth != -1) {
                gap = 0;
                itemWidth = config.fixedWidth;
                itemHeight = config.fixedHeight;
            } else {
                gap = ScreenUtil.gap;
                itemWidth = ScreenUtil.getCellWidth(viewWidth > viewHeight ? 0 : 1);
                itemHeight = itemWidth;
            }

            if(renderer != null) {
                renderer.onSlotSizeChanged(itemWidth, itemHeight);

            }

            int[] outValues = new int[2];
            computeColumns(viewHeight, viewWidth, itemHeight, itemWidth, outValues);
            topScroller.moveTo(outValues[1]);
            bottomScroller.moveTo(outValues[0]);
            updateScroll();
        }

        /**
         * Sums each section's header band and rows. It matches the section bottoms from
         * layoutSections when the layout's gap, columns and cell width equal the screen values
         * that method uses.
         */
        private int computeContentHeight() {
            int totalHeight = 0;
            int sectionCount = sections.items.size();


            for(int i = 0; i < sectionCount; i++) {

                totalHeight += ScreenUtil.padding8 + gap * 2;


                int itemCount = sections.items.get(i).count;

                // Rows are rounded up, and rows use itemWidth as their height. Example: 10 items
                // in 4 columns give 3 rows, 3 · (264 + 4) = 804, plus the header band of
                // padding8 + 2 · gap.
                int rowCount = (itemCount + columns - 1) / columns;


                totalHeight += rowCount * (itemWidth + gap);
            }
            return totalHeight;
        }

        private void updateScroll() {
            int top = scrollY;

            // The bottom bound reaches one row plus gap past the viewport, so the next row is
            // already in range when it starts to scroll in.
            updateVisibleRange(computeScrollTop(top), computeScrollBottom(top + viewHeight + itemHeight +
                    gap));
        }

        public int getFirstIndex() {
            return firstIndex;
        }

        /**
         * Hit-tests a point in view coordinates and returns the item index, or -1 for negative
         * points, the header band, empty cells after a section's last item, or points below all
         * sections. When appendIndices is given, a marker is added if the point lies inside the
         * item's square area, which the tap handler treats as a hit.
         */
        public int getItemAt(float x, float y, ArrayList<String> appendIndices) {

            int rx = Math.round(x) + 0;

            // Only the vertical axis scrolls, so y alone is shifted into content coordinates.
            int ry = Math.round(y) + scrollY;
            if(rx < 0 || ry < 0) {
                return -1;
            }

            int sectionCount = sections.items.size();
            for(int si = 0; si < sectionCount; si++) {
                TimelineView.Section section = sections.items.get(si);
                if(section == null || section.bottom < ry) {
                    continue;
                }

                if(ry < section.top + ScreenUtil.padding8 + ScreenUtil.edgeGap) {
                    return -1;
                }
                // Example: ry 1000, section top 600, header band 60, 268-pixel rows: (1000 - 600 -
                // 60) / 268 = 1, so with 4 columns and a section start of 20 the row starts at
                // item 24.
                int row = (ry - section.top - (ScreenUtil.padding8 + ScreenUtil.edgeGap)) /
                        (itemHeight + gap);
                int itemStartIndex = section.startIndex;
                int itemIndex = Math.max(0, row * columns + itemStartIndex);


                // Points right of the last column snap to it; an x of 300 with 268-pixel columns
                // falls in column 1.
                int col = rx / (itemWidth + gap);
                if(col > columns - 1) {
                    col = columns - 1;
                }
                itemIndex = Math.max(0, col + itemIndex);
                // A short last row leaves empty cells, which are reported as -1.
                if(itemIndex >= section.startIndex + section.count) {
                    itemIndex = -1;
                }

                if(itemIndex != -1 && appendIndices != null) {

                    Rect outRect = getItemRect(itemIndex, new Rect());

                    if(outRect != null) {
                        int imgWidth = outRect.right - outRect.left;
                        outRect.set(outRect.right - imgWidth, outRect.top, outRect.right,
                                imgWidth + outRect.top);
                        if(outRect.contains(rx, ry)) {
                            appendIndices.add(String.valueOf(1));
                        } else {


                            LogUtil.verbose("checkbox", "left:" + outRect.left + "rc.top:" +
                                    outRect.top + "rc.right:" + outRect.right + "rc.bottom:" +
                                    outRect.bottom + "absoluteX:" + rx + "absoluteY:" + ry);
                        }
                    }
                }
                return itemIndex;
            }

            return -1;
        }

        /**
         * Places an item by its section and its offset within it: offset 6 with 4 columns gives
         * row 1, column 2, and the rect is shifted below the section's header band and right of
         * the edge gap. An index past all sections falls back to content top and the last
         * section's final offset.
         */
        public Rect getItemRect(int itemIndex, Rect outRect) {
            int sectionIdx = sections.findSectionIndex(itemIndex);

            int offset = sections.getOffsetInSection(itemIndex);

            int row = offset / columns;

            int col = offset - columns * row;
            int sectionTop = 0;

            TimelineView.Section section;
            if(sections.items != null && sectionIdx < sections.items.size()) {
                section = sections.items.get(sectionIdx);
                sectionTop = section.top;
            }

            int left = ScreenUtil.edgeGap + col * (itemWidth + gap);
            int top = sectionTop + row * (itemHeight + gap) + (ScreenUtil.padding8 + ScreenUtil
                    .edgeGap);
            outRect.set(left, top, left + itemWidth, top + itemHeight);
            return outRect;
        }

        /**
         * Recomputes the visible range only on real changes, since each recompute scans the
         * sections.
         */
        public void setScrollOffset(int value) {
            if(this.scrollY != value) {
                this.scrollY = value;
                updateScroll();
            }

        }

        /**
         * A new size invalidates header textures, which are as wide as the view, and section
         * positions, so both are rebuilt before the cell size and ranges are recomputed.
         */
        public void setSize(int width, int height, int scrollerWidth, int scrollerHeight) {
            viewWidth = width;
            viewHeight = height;
            sections.releaseImages();

            sections.layoutSections(context);


            scroller.setSize(scrollerWidth, scrollerHeight);
            applyConfig();
        }

        public void setConfig(TimelineView.ViewConfig viewConfig) {
            config = viewConfig;
        }

        /**
         * Acts only when version differs from itemCount. Once items exist the padding animators
         * are locked so a padding change from new data animates instead of jumping; the very first
         * load jumps. Returns true when either padding target moved.
         */
        public boolean setItems(int version, ArrayList<TimelineData.DateGroup> items) {
            boolean changed = false;
            if(version != itemCount) {
                if(itemCount != 0) {
                    bottomScroller.setLocked(true);
                    topScroller.setLocked(true);
                }
                itemCount = version;
                sections.setItems(items);
                int prevBottomTarget = bottomScroller.getTarget();
                int prevTopTarget = topScroller.getTarget();
                applyConfig();
                if(prevTopTarget != topScroller.getTarget() || prevBottomTarget != bottomScroller
                        .getTarget()) {
                    changed = true;
                }
            }

            return changed;
        }

        /**
         * The non-short-circuit | makes both animators advance every frame; returns true while
         * either is still running.
         */
        public boolean tick(long now) {
            return topScroller.calculate(now) | bottomScroller.calculate(now);
        }

        public int getLastIndex() {
            return lastIndex;
        }

        /**
         * Largest scroll offset, or 0 when the content fits in the view.
         */
        public int getMaxScroll() {
            int diff = contentHeight - viewHeight;
            return diff <= 0 ? 0 : diff;
        }
    }

    /**
     * Holds the sections in display order; each covers a run of consecutive item indices starting
     * where the previous one ended.
     */
    public class SectionList {
        public ArrayList<TimelineView.Section> items = new ArrayList<TimelineView.Section>();

        /**
         * Returns the index of the section containing an item index. Positions of 0 or less map to
         * section 0, and an index in no section returns the section count. Example: sections of 5
         * and 3 items map 6 to 1 and 8 to 2.
         */
        public int findSectionIndex(int position) {
            if(position <= 0) {
                return 0;
            } else {
                int i = 0;
                for(Iterator<TimelineView.Section> iter = items.iterator(); iter.hasNext(); i++) {
                    TimelineView.Section sec = iter.next();
                    if(sec.startIndex <= position && sec.startIndex + sec.count > position) {
                        break;
                    }
                }

                return i;
            }

        }


        /**
         * Recycles every cached header texture; drawSectionHeader rebuilds them when needed.
         */
        public void releaseImages() {
            if(items != null) {
                int cnt = items.size();

                for(int i = 0; i < cnt; i++) {

                    Section sec = sections.items.get(i);
                    if(sec != null && sec.label != null) {
                        sec.label.recycle();
                        sec.label = null;
                    }
                }


            }
        }


        /**
         * Assigns each section its first item index and its top and bottom in content pixels,
         * stacking them in list order; column count and cell width come from the screen
         * orientation. Example: 10 items in 4 columns take 3 rows, so bottom = top + 3 · (cell
         * width + gap) + padding8 + 2 · gap.
         */
        public void layoutSections(Activity activity) {
            if(items != null) {
                int currentTop = 0;
                int currentStart = 0;
                int orientation = ScreenUtil.getOrientation(activity);
                int columns = ScreenUtil.getColumnCount(orientation);
                int sectionCount = items.size();
                for(int i = 0; i < sectionCount; i++) {
                    Section sec = items.get(i);
                    if(sec != null) {
                        sec.top = currentTop;
                        sec.startIndex = currentStart;

                        int itemCount = sec.count;
                        currentStart += itemCount;

                        int itemRows = (itemCount + columns - 1) / columns;

                        int itemTotalWidth = ScreenUtil.getCellWidth(orientation) + ScreenUtil
                                .gap;
                        sec.bottom = currentTop + itemRows * itemTotalWidth + (ScreenUtil
                                .padding8 + ScreenUtil.gap * 2);
                        currentTop = sec.bottom;
                    }
                }

            }
        }


        /**
         * Replaces all sections with one per date group, copying date, count and id, then lays
         * them out. A null list leaves no sections.
         */
        public void setItems(ArrayList<TimelineData.DateGroup> items) {
            if(this.items != null) {
                releaseImages();
                this.items.clear();
                if(items != null) {
                    for(int i = 0; i < items.size(); i++) {
                        Section sec = new Section();
                        TimelineData.DateGroup itemData = items.get(i);
                        sec.date = itemData.date;
                        sec.count = itemData.count;
                        sec.id = itemData.id;

                        this.items.add(sec);
                    }

                    layoutSections(context);
                }
            }

        }

        /**
         * Returns the position relative to its section's start. A position in no section gives the
         * last offset of the last section, or 0 without sections, so lookups stay inside the
         * content.
         */
        public int getOffsetInSection(int position) {
            if(this.items != null) {
                for(Iterator<TimelineView.Section> iter = items.iterator(); iter.hasNext(); ) {

                    TimelineView.Section sec = iter.next();
                    if(sec.startIndex <= position && sec.startIndex + sec.count > position) {
                        return position - sec.startIndex;
                    }
                }
                return items.size() > 0 ? Math.max(0, items.get(items.size() - 1).count - 1) : 0;
            } else {
                return 0;
            }

        }
    }

    /**
     * Layout settings; a fixedWidth of -1 means cells are sized from the screen, and fixedHeight
     * is then not read.
     */
    public static class ViewConfig {


        public int fixedWidth = -1;
        public int fixedHeight = -1;
        public int padding = 0;
        public int topPadding;
        public int bottomPadding;
        public int maxColumns = -1;
        public ViewConfig() {
            this.topPadding = -1;
            this.bottomPadding = -1;
        }
    }

    /**
     * Selection timer effect: 50 ms with acceleration and no per-item drawing of its own.
     */
    public static class AccelerateEffect extends TimelineView.DecelerateEffect {
        public AccelerateEffect() {
            setInterpolator(new AccelerateInterpolator());
            setDuration(50);
        }

        @Override
        public void drawItem(GLCanvas canvas, int index, Rect bounds) {
        }
    }

    /**
     * Base for per-item effects drawn during a selection. It records the interpolated progress for
     * subclasses; its default is 1500 ms with strong deceleration, which subclass constructors can
     * override because they run after this one.
     */
    public abstract static class DecelerateEffect extends BaseAnimation {
        protected float progress;

        public DecelerateEffect() {
            this.progress = 0F;

            setInterpolator(new DecelerateInterpolator(4F));
            setDuration(1500);
        }

        @Override
        protected void onUpdate(float progress) {
            this.progress = progress;
        }

        public abstract void drawItem(GLCanvas canvas, int index, Rect bounds);


    }

    /**
     * One dated group: its item range, its vertical span in content pixels including the header
     * band, and a lazily built header texture.
     */
    public class Section {
        public int startIndex;
        public int count;
        public int top;
        public int bottom;
        public long id;
        public long date;
        public TextTexture label;

        public Section() {
        }
    }

    /**
     * Called once when a selection effect started by startSelection has finished.
     */
    public interface SelectionListener {
        void onFinished();
    }

    /**
     * Turns gesture callbacks into scrolling and listener calls. selecting is true from a
     * show-press on an item until the next tap, scroll, fling or long press, which sends the
     * matching onUp once.
     */
    private class GestureListener implements GestureDetector.OnGestureListener {
        private boolean selecting;

        private GestureListener() {
        }

        /**
         * followedByLongPress tells the listener whether this press continues as a long press.
         */
        private void notifySelecting(boolean followedByLongPress) {
            if(selecting) {
                selecting = false;
                callback.onUp(followedByLongPress);
            }

        }

        @Override
        public boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {

            notifySelecting(false);
            int maxScroll = layout.getMaxScroll();
            boolean ret = false;
            if(maxScroll != 0) {
                // Finger velocity is negated to become scroll velocity, since an upward fling has
                // negative velocityY; the fling is bounded by 0 and the maximum.
                scroller.fling((int) (-velocityY), 0, maxScroll);
                if(scrollHandler != null) {
                    scrollHandler.onFlingStarted();
                }
                invalidate();
                ret = true;
            }
            return ret;
        }

        @Override
        public void onLongPress(MotionEvent event) {

            notifySelecting(true);

            // Long presses are ignored when the touch only stopped a fling. Rendering is locked so
            // the layout cannot change while the hit test reads it.
            if(!canSelect) {
                lockRendering();
                try {
                    int index = layout.getItemAt(event.getX(), event.getY(), null);
                    if(index != -1) {
                        callback.onLongTap(index);
                    }
                } finally {
                    unlockRendering();
                }


            }
        }

        @Override
        public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
            notifySelecting(false);
            int limit = layout.getMaxScroll();
            // distanceY is positive when the finger moves up, which scrolls further down; any
            // amount beyond the limits feeds the edge pull when edge effects are on.
            int overflow = scroller.scrollBy(Math.round(distanceY), 0, limit);
            if(overscrollMode == 0 && overflow != 0) {
                edgeEffect.pull(overflow);
            }

            invalidate();
            return true;
        }

        /**
         * Under the GL lock, reports the pressed item through onDown unless one is already
         * pressed; selecting then arranges the matching onUp.
         */
        @Override
        public void onShowPress(MotionEvent event) {
            GLLock lock = getGLLock();
            lock.lock();
            try {
                if(selecting) {
                    return;
                } else {

                    int index = layout.getItemAt(event.getX(), event.getY(), null);
                    if(index != -1) {
                        selecting = true;
                        callback.onDown(index);
                    }
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Reports taps unless the touch stopped a fling. The list collects the marker from
         * getItemAt, so a non-empty list means the tap fell inside the item's square area.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            notifySelecting(false);
            if(!canSelect) {

                ArrayList<String> selectList = new ArrayList<String>();
                int index = layout.getItemAt(event.getX(), event.getY(), selectList);
                boolean hit = (selectList.size() > 0);
                LogUtil.verbose("mytest", "timelineindex:" + index);

                if(index != -1) {

                    callback.onSingleTapUp(index, hit);
                }
            }
            return true;
        }
    }


}

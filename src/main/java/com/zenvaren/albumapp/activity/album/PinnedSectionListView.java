/*
 * Adds pinned sections, pull to refresh and load-more to ListView through its own scroll listener,
 * adapter observer, touch handling and draw pass. The constructor installs scrollListener on the
 * superclass. The overridden setOnScrollListener only stores the caller's listener, so
 * scrollListener stays the list's listener. The pinned row is a separately measured view, never a
 * child of the list, and it is drawn over the children in dispatchDraw. Refresh is guarded by the
 * refreshing flag and load-more by isLoadingMore.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenvaren.albumapp.R;

/**
 * The album's photo list: the section row above the first visible item stays pinned at the top
 * (PinnedScrollListener), a pull down from the top or startRefresh asks for a refresh with a
 * loading row shown until finishRefresh, and reaching the end asks for more once until
 * finishLoadMore.
 */
public class PinnedSectionListView extends ListView {

    /** An adapter whose rows of some positions and types are section rows to pin. */
    public interface PinnedSectionListAdapter {
        /**
         * The position is relative to the wrapped adapter once header rows are subtracted; see
         * isPinnedViewType.
         */
        boolean isItemViewTypePinned(int position, int viewType);
    }

    public interface OnRefreshListener {
        void onRefreshRequested();
    }

    public interface OnLastItemVisibleListener {
        void onLoadMoreRequested();
    }

    /**
     * The caller's scroll listener. setOnScrollListener stores it here instead of replacing
     * scrollListener on the list.
     */
    AbsListView.OnScrollListener delegateScrollListener;
    OnLastItemVisibleListener lastItemVisibleListener;
    /**
     * True while a load-more request is out. In this class only finishLoadMore sets it back to
     * false.
     */
    boolean isLoadingMore;

    private final AbsListView.OnScrollListener scrollListener = new PinnedScrollListener(this);
    private final DataSetObserver dataSetObserver = new PinnedDataObserver(this);
    private OnRefreshListener refreshListener;
    private ListAdapter observedAdapter;
    private View pinnedView;
    /**
     * -1 means nothing is pinned. dispatchDraw draws only when this is set and pinnedView exists.
     */
    int pinnedPosition = -1;
    /**
     * Zero or negative. It moves the pinned row up as the next section row reaches it.
     */
    private int pinnedTranslateY;
    private View loadingView;
    private boolean refreshing;
    /**
     * The Y of a touch down that began at the top, or -1 when the gesture cannot start a pull.
     */
    private float downY = -1;
    /**
     * Six touch slops. On a device whose slop is 8 px, a pull must travel more than 48 px.
     */
    private final int pullDistance;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 6;
        // Calls super directly, because the overridden setOnScrollListener would only store the
        // listener.
        super.setOnScrollListener(scrollListener);
    }

    /**
     * With header rows, the position is shifted past them, and header or footer positions are
     * never pinned. With one header, position 3 asks the wrapped adapter about position 2.
     */
    public static boolean isPinnedViewType(int position, ListAdapter adapter, int viewType) {
        if (adapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter wrapper = (HeaderViewListAdapter) adapter;
            position -= wrapper.getHeadersCount();
            adapter = wrapper.getWrappedAdapter();
            if (position < 0 || position >= adapter.getCount()) {
                return false;
            }
        }
        return adapter instanceof PinnedSectionListAdapter && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(position, viewType);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        delegateScrollListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves to the new adapter, so the old adapter no longer reports its changes
        // here.
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // A footer added before setAdapter lets the loading row come and go later.
        View footer = loadingView();
        addFooterView(footer, null, false);
        super.setAdapter(adapter);
        // Removed at once, so the loading row shows only while a refresh runs.
        removeFooterView(footer);
        // The new adapter's positions no longer match the old pinned row.
        clearPinnedSection();
    }

    /** Shows the loading row and asks the listener for a refresh, unless one is running. */
    public void startRefresh() {
        // A second pull or call during a refresh is ignored, so the listener hears once until
        // finishRefresh.
        if (refreshing) {
            return;
        }
        refreshing = true;
        addFooterView(loadingView(), null, false);
        if (refreshListener != null) {
            refreshListener.onRefreshRequested();
        }
    }

    public void finishRefresh() {
        refreshing = false;
        // If the footer is not shown, removeFooterView returns false and changes nothing.
        removeFooterView(loadingView());
    }

    /** Lets the end of the list ask for more again. */
    public void finishLoadMore() {
        isLoadingMore = false;
    }

    private View loadingView() {
        if (loadingView == null) {
            // Inflated once and reused both as the setAdapter footer and as the refresh row.
            loadingView = LayoutInflater.from(getContext()).inflate(R.layout.loading_item_layout, this, false);
        }
        return loadingView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A gesture that starts below the top records -1. Scrolling back to the top
                // mid-gesture therefore cannot start a refresh.
                downY = isAtTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // A refresh needs a start at the top, a downward travel above pullDistance, and
                // the list still at the top on release.
                if (downY >= 0 && event.getY() - downY > pullDistance && isAtTop()) {
                    startRefresh();
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
        // Events always go on to ListView, so a pull never blocks normal scrolling.
        return super.onTouchEvent(event);
    }

    private boolean isAtTop() {
        View first = getChildAt(0);
        // An empty list counts as at the top. Otherwise the first row must be position 0 and must
        // not be scrolled under the top padding.
        return first == null || (getFirstVisiblePosition() == 0 && first.getTop() >= getPaddingTop());
    }

    /** The nearest section row at or above the position, or -1. */
    int findSectionPosition(int position) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || position >= adapter.getCount()) {
            return -1;
        }
        // Walks back from the position toward 0, so the cost grows with the distance to the
        // section row. With no section row above, it returns -1.
        for (int i = position; i >= 0; i--) {
            if (isPinnedViewType(i, adapter, adapter.getItemViewType(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Pins the section row; the next section row, once it reaches it, pushes it up. */
    void showPinnedSection(int sectionPosition, int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        // The row view is rebuilt only when the section changes, and getView recycles the old
        // pinned view.
        if (pinnedView == null || pinnedPosition != sectionPosition) {
            pinnedView = adapter.getView(sectionPosition, pinnedView, this);
            pinnedPosition = sectionPosition;
            // Measured at the list's inner width and its natural height, since the list never lays
            // it out.
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
        }
        pinnedTranslateY = 0;
        // Looks among the visible rows after the first for the next section row. If the pinned row
        // is 40 px tall and that row's top is 25 px below the padding, the offset is -15 and the
        // pinned row slides up 15 px.
        for (int i = firstVisibleItem + 1; i < firstVisibleItem + visibleItemCount; i++) {
            if (isPinnedViewType(i, adapter, adapter.getItemViewType(i))) {
                View next = getChildAt(i - firstVisibleItem);
                if (next == null) {
                    break;
                }
                int top = next.getTop() - getPaddingTop();
                if (top < pinnedView.getHeight()) {
                    pinnedTranslateY = top - pinnedView.getHeight();
                }
                break;
            }
        }
        // Redraws so dispatchDraw applies the new offset.
        invalidate();
    }

    void clearPinnedSection() {
        if (pinnedPosition != -1) {
            pinnedPosition = -1;
            invalidate();
        }
    }

    /** Drops the pinned row; the layout that follows pins the current section again. */
    void refreshPinnedSection() {
        // Clearing pinnedView makes showPinnedSection call getView afresh instead of reusing the
        // old content.
        pinnedView = null;
        clearPinnedSection();
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only a changed layout posts the runnable, which runs after this layout pass ends.
        if (changed) {
            post(new PinnedRefreshRunnable(this));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the pinned row covers the row scrolling under it.
        super.dispatchDraw(canvas);
        if (pinnedPosition != -1 && pinnedView != null) {
            canvas.save();
            // The view was laid out at 0,0, so it is shifted by the padding, plus pinnedTranslateY
            // to push it up.
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedTranslateY);
            drawChild(canvas, pinnedView, getDrawingTime());
            canvas.restore();
        }
    }
}

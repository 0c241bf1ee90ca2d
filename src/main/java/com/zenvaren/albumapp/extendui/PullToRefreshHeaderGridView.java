/*
 * Pull-to-refresh wrapper whose scrolling view is a grid with sticky headers, and whose pull is
 * fixed to the vertical axis. createRefreshableView supplies that grid. It picks
 * OverScrollGridView on API 9 and later, so over-scroll deltas reach OverscrollHelper, and
 * LegacyGridView otherwise. Both variants route empty-view calls back through the wrapper.
 */
package com.zenvaren.albumapp.extendui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.zenvaren.albumapp.R;

/**
 * 拉动刷新的，带有Header的排列式显示
 */
public class PullToRefreshHeaderGridView extends PullToRefreshAdapterViewBase<GridView> {
    public PullToRefreshHeaderGridView(Context context) {
        super(context);
    }

    public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshHeaderGridView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public PullToRefreshHeaderGridView(Context context, PullToRefreshBase.Mode mode,
            PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return PullToRefreshBase.Orientation.VERTICAL;
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return createGridView(context, attrs);
    }

    protected final GridView createGridView(Context context, AttributeSet attrs) {
        final GridView gv;
        // GINGERBREAD is API 9, the level where View.overScrollBy exists, matching the
        // @TargetApi(9) on OverScrollGridView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            gv = new OverScrollGridView(context, attrs);
        } else {
            gv = new LegacyGridView(context, attrs);
        }
        // Either grid variant gets the same fixed id.
        gv.setId(R.id.bb_gridview);
        return gv;
    }

    @TargetApi(9)
    final class OverScrollGridView extends LegacyGridView {
        public OverScrollGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

            // The grid's own over-scroll runs first, and its return value is passed back
            // unchanged. OverscrollHelper then gets the same deltas with the wrapper as target, in
            // the order x delta, x scroll, y delta, y scroll.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            OverscrollHelper.overScrollBy(PullToRefreshHeaderGridView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

            return returnValue;
        }
    }

    class LegacyGridView extends StickyGridHeadersGridView implements EmptyViewMethodAccessor {
        public LegacyGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Empty-view calls made on the grid are redirected to the wrapper's setEmptyView
            // instead of the grid's own.
            PullToRefreshHeaderGridView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            // EmptyViewMethodAccessor entry that reaches the grid's real setEmptyView, bypassing
            // the redirect above, so an empty view can still be attached to the grid itself.
            super.setEmptyView(emptyView);
        }
    }
}

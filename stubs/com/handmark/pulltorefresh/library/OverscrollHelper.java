/*
 * Replacement for the pull-to-refresh library (com.handmark.pulltorefresh), which no registry
 * serves, written from the app's calls.
 */
package com.handmark.pulltorefresh.library;


/**
 * Called from a refreshable view's overScrollBy: a fling (no finger down) that runs past an edge
 * that can refresh shows that edge's loading layout by the overshoot, then springs back. A drag
 * past an edge is the pull itself, which PullToRefreshBase handles from the touch events.
 */
public final class OverscrollHelper {

    private OverscrollHelper() {
    }

    public static void overScrollBy(final PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
            int scrollY, boolean isTouchEvent) {
        // Only vertical scrolling refreshes, so deltaX and scrollX take no part.
        int value = scrollY + deltaY;
        PullToRefreshBase.Mode mode = view.getMode();
        if (isTouchEvent || view.isRefreshing()
                || !(value < 0 && mode.showHeaderLoadingLayout() || value > 0 && mode.showFooterLoadingLayout())) {
            return;
        }
        view.setHeaderScroll(value);
        view.postDelayed(new SpringBack(view), 200);
    }

    static final class SpringBack implements Runnable {
        private final PullToRefreshBase<?> view;

        SpringBack(PullToRefreshBase<?> view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (!view.isRefreshing()) {
                view.setHeaderScroll(0);
            }
        }
    }
}

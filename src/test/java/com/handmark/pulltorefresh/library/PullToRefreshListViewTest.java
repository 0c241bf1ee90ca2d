package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A pull past the top of the list calls the refresh listener; onRefreshComplete hides the header again. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private final List<PullToRefreshBase<ListView>> refreshed = new ArrayList<PullToRefreshBase<ListView>>();

    private PullToRefreshListView shownList(PullToRefreshBase.Mode mode) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PullToRefreshListView list = new PullToRefreshListView(activity, mode);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"a", "b", "c"}));
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshed.add(refreshView);
            }
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static void drag(PullToRefreshListView list, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
                    100 + (toY - 100) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullPastTheTopRefreshesAndCompletingResetsIt() {
        PullToRefreshListView list = shownList(PullToRefreshBase.Mode.PULL_FROM_START);
        drag(list, 500);
        assertEquals(1, refreshed.size());
        assertTrue(list.isRefreshing());
        assertTrue(list.getScrollY() < 0);

        list.onRefreshComplete();
        assertFalse(list.isRefreshing());
        assertEquals(0, list.getScrollY());
    }

    @Test
    public void shortPullOrDisabledModeDoesNotRefresh() {
        PullToRefreshListView list = shownList(PullToRefreshBase.Mode.PULL_FROM_START);
        drag(list, 160);
        assertFalse(list.isRefreshing());
        assertEquals(0, list.getScrollY());

        list.setMode(PullToRefreshBase.Mode.DISABLED);
        drag(list, 500);
        assertTrue(refreshed.isEmpty());
    }
}

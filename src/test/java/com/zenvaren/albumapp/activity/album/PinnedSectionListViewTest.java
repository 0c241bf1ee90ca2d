/*
 * Robolectric test that fills a PinnedSectionListView with forty rows, every tenth a section, then
 * scrolls it and checks which section it reports as pinned and how often it calls its end-of-list
 * listener. The listener bumps a field on the test instance. Each check comes after idling the
 * main looper so that layout and scroll callbacks have run.
 */
package com.zenvaren.albumapp.activity.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The album list pins the section above the first visible row and asks for more once at the end. */
@RunWith(RobolectricTestRunner.class)
public class PinnedSectionListViewTest {

    /** Every tenth row is a section row. */
    static class SectionAdapter extends ArrayAdapter<String> implements PinnedSectionListView.PinnedSectionListAdapter {
        SectionAdapter(Activity activity) {
            super(activity, android.R.layout.simple_list_item_1);
            for (int i = 0; i < 40; i++) {
                add("row " + i);
            }
        }

        @Override
        public boolean isItemViewTypePinned(int position, int viewType) {
            // Rows 0, 10, 20 and 30 are sections, so row 15 falls under section 10 and rows 38 and
            // 39 fall under section 30.
            return position % 10 == 0;
        }
    }

    /**
     * Counted by the listener below and read only after the looper has been idled.
     */
    private int loadMoreRequests;

    @Test
    public void sectionAboveTheFirstRowIsPinnedAndTheEndAsksForMoreOnce() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PinnedSectionListView list = new PinnedSectionListView(activity, null);
        list.setAdapter(new SectionAdapter(activity));
        list.setOnLastItemVisibleListener(new PinnedSectionListView.OnLastItemVisibleListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreRequests++;
            }
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // Row 15 sits five pixels above the top, so the section above it is row 10, and the last
        // row is far off screen, so no load is asked for.
        list.setSelectionFromTop(15, -5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, list.pinnedPosition);
        assertEquals(0, loadMoreRequests);

        list.setSelection(39);
        shadowOf(Looper.getMainLooper()).idle();
        // Moving back to row 38 and reaching the end again must not ask a second time while the
        // first request is still open.
        list.setSelection(38);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loadMoreRequests);
        assertEquals(30, list.pinnedPosition);

        // After finishLoadMore the list may ask again, so reaching row 39 once more raises the
        // count from 1 to 2.
        list.finishLoadMore();
        list.setSelection(39);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, loadMoreRequests);
    }
}

/*
 * Walks a set's items in their list order and opens a new group whenever the calendar day of
 * dateTaken differs from the current group's day. One group per day therefore depends on the items
 * arriving sorted by date. Days are computed in the default time zone of Calendar.getInstance.
 */
package com.zenvaren.albumapp.local.data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Groups a set's photos, newest first, into one DateGroup per day they were taken.
 */
public class TimelineData {

    public static class DateGroup {
        /** The day as yyyymmdd, e.g. 20240315. */
        public long id;
        /** Start of the day, in milliseconds. */
        public long date;
        public int count;
    }

    public static ArrayList<DateGroup> group(MediaSet set) {
        List<LocalMediaItem> items = set.getItems();
        ArrayList<DateGroup> groups = new ArrayList<DateGroup>();
        Calendar calendar = Calendar.getInstance();
        DateGroup current = null;
        for (LocalMediaItem item : items) {
            calendar.setTimeInMillis(item.dateTaken);
            // Calendar.MONTH is zero-based, hence the + 1. Year Y, month index M and day D give Y
            // × 10000 + (M + 1) × 100 + D, so day 5 of month index 0 ends in 0105.
            long day = calendar.get(Calendar.YEAR) * 10000L + (calendar.get(Calendar.MONTH) + 1) * 100
                    + calendar.get(Calendar.DATE);
            if (current == null || current.id != day) {
                current = new DateGroup();
                current.id = day;
                // The calendar is cut to midnight only after the day has been read from it. The
                // next item resets it with setTimeInMillis, so the change does not carry over.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                current.date = calendar.getTimeInMillis();
                groups.add(current);
            }
            // The count includes the item that opened the group, so every group counts at least 1.
            current.count++;
        }
        return groups;
    }
}

package com.zenvaren.albumapp.picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * The date half of the photo time dialog: the platform date picker, set from a Calendar and read
 * back as year, month (0-based, as Calendar keeps it) and day.
 */
public class DatePicker extends android.widget.DatePicker {

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCalendar(Calendar calendar) {
        updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public int getDay() {
        return getDayOfMonth();
    }
}

package com.zenvaren.albumapp.picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * The time half of the photo time dialog: the platform time picker in 24-hour form, set from a
 * Calendar and read back as hour of day and minute.
 */
public class TimePicker extends android.widget.TimePicker {

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIs24HourView(true);
    }

    public void setCalendar(Calendar calendar) {
        setHour(calendar.get(Calendar.HOUR_OF_DAY));
        setMinute(calendar.get(Calendar.MINUTE));
    }

    public int getHourOfDay() {
        return getHour();
    }
}

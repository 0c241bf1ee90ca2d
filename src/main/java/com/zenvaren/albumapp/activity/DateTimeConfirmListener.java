/*
 * Confirms the date and time dialog of the photo editor. It copies the picked date, hour and
 * minute into a Calendar and formats the result as text. It then stores that text as the photo's
 * shoot time, refreshes the editor labels and closes the dialog.
 */
package com.zenvaren.albumapp.activity;

import android.app.Dialog;
import android.view.View;

import com.zenvaren.albumapp.picker.DatePicker;
import com.zenvaren.albumapp.picker.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class DateTimeConfirmListener implements View.OnClickListener {
    final PhotoEditActivity activity;
    final DatePicker datePicker;
    final Dialog dialog;
    final TimePicker timePicker;

    DateTimeConfirmListener(PhotoEditActivity photoEditActivity, DatePicker datePicker, TimePicker timePicker, Dialog dialog) {
        this.activity = photoEditActivity;
        this.datePicker = datePicker;
        this.timePicker = timePicker;
        this.dialog = dialog;
    }

    // implements android.view.View.OnClickListener
    public void onClick(View view) {
        Calendar calendar = Calendar.getInstance();
        // The numeric Calendar fields are 1 YEAR, 2 MONTH, 5 DAY_OF_MONTH, 11 HOUR_OF_DAY and 12
        // MINUTE. Seconds and milliseconds keep their values from the current clock.
        calendar.set(1, this.datePicker.getYear());
        calendar.set(2, this.datePicker.getMonth());
        calendar.set(5, this.datePicker.getDay());
        calendar.set(11, this.timePicker.getHourOfDay());
        calendar.set(12, this.timePicker.getMinute());
        Date date = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.activity.photoInfo.updateShootTime(format.format(date));
        this.activity.updateLabels();
        this.dialog.dismiss();
    }
}

/*
 * Confirm handler for the date and time dialog. It builds a date from the pickers and writes it
 * into every photo in the clicked view's tag. It then hands the changes to the activity in time
 * mode, refreshes the list and dismisses the dialog.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.app.Dialog;
import android.view.View;

import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.picker.DatePicker;
import com.zenvaren.albumapp.picker.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

class ApplyDateTimeListener
  implements View.OnClickListener
{
  final ModifyTempPhotoBaseActivity activity;
  final DatePicker datePicker;
  final TimePicker timePicker;
  final Dialog dialog;

  ApplyDateTimeListener(ModifyTempPhotoBaseActivity activity, DatePicker datePicker, TimePicker timePicker, Dialog dialog)
  {
    this.activity = activity;
    this.datePicker = datePicker;
    this.timePicker = timePicker;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    // Starts from the current moment, so the fields not set below (seconds and milliseconds) keep
    // their current values.
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.YEAR, this.datePicker.getYear());
    calendar.set(Calendar.MONTH, this.datePicker.getMonth());
    calendar.set(Calendar.DAY_OF_MONTH, this.datePicker.getDay());
    calendar.set(Calendar.HOUR_OF_DAY, this.timePicker.getHourOfDay());
    calendar.set(Calendar.MINUTE, this.timePicker.getMinute());
    Date selectedDate = calendar.getTime();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // The tag must hold Photo objects; a missing or empty list skips the update, but the dialog is
    // still dismissed.
    ArrayList photos = (ArrayList)view.getTag();
    if ((photos != null) && (photos.size() > 0))
    {
      for (int i = 0; i < photos.size(); i++)
      {
        // keep each photo's own hour and minute, only the day changes
        Date photoDate = this.activity.parseDate(((Photo)photos.get(i)).place);
        // The one Date object is overwritten and formatted again for each photo, so the picked
        // hour and minute are replaced every time; a photo taken at 08:15 stays at 08:15 on the
        // chosen day.
        selectedDate.setHours(photoDate.getHours());
        selectedDate.setMinutes(photoDate.getMinutes());
        String formatted = dateFormat.format(selectedDate);
        ((Photo)photos.get(i)).updateShootTime(formatted);
      }
      this.activity.applyChanges(photos, ModifyTempPhotoBaseActivity.MODE_TIME);
      // The adapter is given the activity's full photoList, not just the edited subset, and is
      // then redrawn.
      this.activity.listAdapter.setPhotos(this.activity.photoList);
      this.activity.listAdapter.notifyDataSetChanged();
    }
    this.dialog.dismiss();
  }
}

/*
 * Opens the photo editor's date and time picker when clicked, through showDateTimePicker on the
 * activity.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class PhotoEditSecondActionListener implements View.OnClickListener {
    final PhotoEditActivity activity;

    PhotoEditSecondActionListener(PhotoEditActivity photoEditActivity) {
        this.activity = photoEditActivity;
    }

    // implements android.view.View.OnClickListener
    public void onClick(View view) {
        activity.showDateTimePicker();
    }
}

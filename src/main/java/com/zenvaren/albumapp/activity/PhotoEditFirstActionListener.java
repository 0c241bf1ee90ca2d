/*
 * Opens the photo editor's address picker when clicked. All of the picking happens in the
 * activity's openAddressPicker.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class PhotoEditFirstActionListener implements View.OnClickListener {
    final PhotoEditActivity activity;

    PhotoEditFirstActionListener(PhotoEditActivity photoEditActivity) {
        this.activity = photoEditActivity;
    }

    // implements android.view.View.OnClickListener
    public void onClick(View view) {
        activity.openAddressPicker();
    }
}

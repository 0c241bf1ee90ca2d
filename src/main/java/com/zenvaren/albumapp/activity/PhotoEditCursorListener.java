/*
 * Makes the cursor of the photo description field visible when the view this listener is attached
 * to is clicked.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class PhotoEditCursorListener implements View.OnClickListener {
    final PhotoEditActivity activity;

    PhotoEditCursorListener(PhotoEditActivity photoEditActivity) {
        this.activity = photoEditActivity;
    }

    // implements android.view.View.OnClickListener
    public void onClick(View view) {
        activity.descriptionEdit.setCursorVisible(true);
    }
}

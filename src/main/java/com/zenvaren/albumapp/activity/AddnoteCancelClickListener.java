/*
 * Closes the note-adding screen on click by calling finish on the activity passed to the
 * constructor.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class AddnoteCancelClickListener implements View.OnClickListener {
    final AlbumAddnoteActivity activity;
    
    AddnoteCancelClickListener(AlbumAddnoteActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

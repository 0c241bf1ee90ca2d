/*
 * Ends the note-adding screen on click by finishing its activity, exactly as the cancel listener
 * does.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class AddnoteFinishClickListener implements View.OnClickListener {
    final AlbumAddnoteActivity activity;
    
    AddnoteFinishClickListener(AlbumAddnoteActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

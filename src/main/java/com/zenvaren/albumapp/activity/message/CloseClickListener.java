/*
 * Closes the cover message screen by finishing its activity when the attached view is clicked.
 */
package com.zenvaren.albumapp.activity.message;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final CoverMessageActivity activity;
    
    CloseClickListener(CoverMessageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
    
}

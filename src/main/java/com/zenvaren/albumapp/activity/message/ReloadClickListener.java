/*
 * Starts loading the cover messages again each time the attached view is clicked, with no network
 * check first.
 */
package com.zenvaren.albumapp.activity.message;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    final CoverMessageActivity activity;
    
    ReloadClickListener(CoverMessageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.startLoading();
    }
    
}

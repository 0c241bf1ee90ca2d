/*
 * Closes the album info screen on click by finishing the activity passed to the constructor.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class AlbumInfoFinishClickListener implements View.OnClickListener {
    final AlbumInfoActivity activity;
    
    AlbumInfoFinishClickListener(AlbumInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

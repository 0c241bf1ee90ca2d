/*
 * Click handler that closes the detail activity it was created with, whatever view was clicked.
 */
package com.zenvaren.albumapp.assistant.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final SmartAlbumPhotoListActivity activity;

    FinishClickListener(SmartAlbumPhotoListActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}

/*
 * Sends a left-title click to showAllPicsFolder, which opens the album list only in grid mode.
 */
package com.zenvaren.albumapp.local;

import android.view.View;

class AllPicsClickListener implements View.OnClickListener {

    final LocalPhotoFragment owner;

    AllPicsClickListener(LocalPhotoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showAllPicsFolder();
    }
}

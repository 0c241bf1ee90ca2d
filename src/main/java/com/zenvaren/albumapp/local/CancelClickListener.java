/*
 * Sends a cancel-button click to exitSelectMode, which leaves selection and restores the normal
 * title bar.
 */
package com.zenvaren.albumapp.local;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final LocalPhotoFragment owner;

    CancelClickListener(LocalPhotoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.exitSelectMode();
    }

}

/*
 * Click handler that opens the picker activity's folder dialog.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;

class ImageSelectConfirmListener implements View.OnClickListener {
    final LocalImageSelectActivity activity;

    ImageSelectConfirmListener(LocalImageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showFolderDialog();
    }
}

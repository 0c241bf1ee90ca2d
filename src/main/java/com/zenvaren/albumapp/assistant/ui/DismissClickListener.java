/*
 * Dismisses the activity's guide popup on click. Unlike BackKeyListener, it leaves the guidePopup
 * reference set.
 */
package com.zenvaren.albumapp.assistant.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener
{
    final SmartAlbumPhotoListActivity activity;

    DismissClickListener(SmartAlbumPhotoListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.guidePopup.dismiss();
    }
}

/*
 * Click handler on the group detail screen that records a statistics event and then asks the
 * activity to open its image selector.
 */
package com.zenvaren.albumapp.assistant.ui;

import android.view.View;

import com.qihoo.sdk.report.QHStatAgent;

class PhotoSelectorClickListener implements View.OnClickListener {
    final SmartAlbumPhotoListActivity activity;

    PhotoSelectorClickListener(SmartAlbumPhotoListActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        QHStatAgent.onEvent(v.getContext(), "ShowPhotoSelectorFromGroupDetail");
        this.activity.openImageSelector();
    }
}

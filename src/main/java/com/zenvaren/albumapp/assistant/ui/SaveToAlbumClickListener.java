/*
 * Click handler on the group detail screen that records a statistics event and opens the
 * activity's selection panel.
 */
package com.zenvaren.albumapp.assistant.ui;

import android.view.View;

import com.qihoo.sdk.report.QHStatAgent;

class SaveToAlbumClickListener implements View.OnClickListener {
    final SmartAlbumPhotoListActivity activity;

    SaveToAlbumClickListener(SmartAlbumPhotoListActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        QHStatAgent.onEvent(v.getContext(), "ClickSaveToAlbumInSmartGroupDetail");
        this.activity.showSelectionPanel();
    }
}

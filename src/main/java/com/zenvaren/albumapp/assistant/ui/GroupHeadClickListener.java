/*
 * Handles taps on a row's face thumbnails by recording a statistics event and opening a face popup
 * with the crop list that bindPreviews stored as the view's tag; every visible thumbnail carries
 * the whole list.
 */
package com.zenvaren.albumapp.assistant.ui;

import android.view.View;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.activity.album.FacePopupDialog;

import java.util.ArrayList;

class GroupHeadClickListener implements View.OnClickListener {
    final SmartGroupListFragment owner;

    GroupHeadClickListener(SmartGroupListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        QHStatAgent.onEvent(this.owner.getContext(), "ClickHeadOnSmartGroupList");
        (new FacePopupDialog(this.owner.getActivity())).showFaces(this.owner.getActivity(), null, (ArrayList) view.getTag());
    }
}

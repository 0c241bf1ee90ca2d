/*
 * Handles the next-step button on the create-album screen: it logs a click event, then hands
 * control to the activity's onNextStepClick.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.view.View;

import com.qihoo.sdk.report.QHStatAgent;

class NextStepClickListener2 implements View.OnClickListener {
    final CreateAlbumActivity activity;

    NextStepClickListener2(CreateAlbumActivity createAlbumActivity) {
        this.activity = createAlbumActivity;
    }

    @Override
    public void onClick(View view) {
        QHStatAgent.onEvent(view.getContext(), "ClickNextStepButtonOnCreateAlbumActivity");
        this.activity.onNextStepClick();
    }
}

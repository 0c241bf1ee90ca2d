/*
 * Handles a tap on the publish button by logging a click event through QHStatAgent and then
 * starting the activity's publish flow.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.view.View;

import com.qihoo.sdk.report.QHStatAgent;

class PublishClickListener implements View.OnClickListener {
    final ModifyTempPhotoInfoActivity activity;

    PublishClickListener(ModifyTempPhotoInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        QHStatAgent.onEvent(v.getContext(), "ClickPublishButtonInModifyInBulkAdapter");
        activity.publish();
    }
}

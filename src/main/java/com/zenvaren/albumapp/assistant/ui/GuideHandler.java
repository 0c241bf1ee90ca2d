/*
 * Shows the photo-selection guide popup, anchored on the choose button, when a message with what
 * 10 arrives and the activity is not marked destroyed. The "selectphoto" preference defaults to
 * true, so the guide shows while no value is stored.
 */
package com.zenvaren.albumapp.assistant.ui;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.content.Context;

class GuideHandler extends Handler {
    final SmartAlbumPhotoListActivity activity;

    GuideHandler(SmartAlbumPhotoListActivity act) {
        this.activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!this.activity.isMarkedDestroyed()) {
            if (msg.what == 10) {
                SharedPreferences showguide = activity.getSharedPreferences("showguide", Context.MODE_PRIVATE);
                Boolean res = showguide.getBoolean("selectphoto", true);
                if (res) {
                    this.activity.showGuidePopup(this.activity.chooseButton);
                }
            }

        }
    }
}

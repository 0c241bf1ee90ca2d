/*
 * Flips the comment audio output setting from the comment menu. It closes the menu, inverts
 * speakInSetting, saves the new value as isSpeakIn in the setting table and sets speaker mode to
 * the opposite of the flag.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

import com.zenvaren.albumapp.PropertyTable;
import com.zenvaren.albumapp.util.AudioRouteUtil;

class SpeakInToggleListener2 implements View.OnClickListener {
    final CommentLongClickListener menuListener;

    SpeakInToggleListener2(CommentLongClickListener commentLongClickListener) {
        this.menuListener = commentLongClickListener;
    }

    // implements android.view.View.OnClickListener
    public void onClick(View view) {
        this.menuListener.adapter.activity.contentDialog.dismiss();
        menuListener.adapter.activity.speakInSetting = !menuListener.adapter.activity.speakInSetting;
        PropertyTable.getTable("setting").putBoolean("isSpeakIn", menuListener.adapter.activity.speakInSetting);
        // For example, a flag just turned true calls setSpeakerMode with false, and a flag turned
        // false calls it with true.
        AudioRouteUtil.setSpeakerMode(menuListener.adapter.activity, !menuListener.adapter.activity.speakInSetting);
    }
}

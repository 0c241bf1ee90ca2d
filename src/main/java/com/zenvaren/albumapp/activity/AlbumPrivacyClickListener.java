/*
 * Reacts to a tap on the no-interrupt toggle, whose checked state has already flipped by the time
 * onClick runs. Turning it on asks for confirmation through AlbumPrivacyDialogListener, while
 * turning it off saves the setting and broadcasts the change at once.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.config.prefs.UserSettings;
import com.zenvaren.albumapp.util.AppUtil;

class AlbumPrivacyClickListener implements View.OnClickListener {
    final AlbumInfoActivity activity;
    
    AlbumPrivacyClickListener(AlbumInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if (activity.noInterruptToggle.isChecked()) {
            AppUtil.showDialog(activity, AppUtil.getString(R.string.album_info_msg), AppUtil.getString(R.string.message_no_interrupt_dlg_content), 
                    AppUtil.getString(R.string.open), AppUtil.getString(R.string.cancel), null, new AlbumPrivacyDialogListener(this));
        } else {
            // The stored flag is the inverse of the toggle: unchecked means new-message push is on
            // for this album.
            UserSettings.getInstance().setNewMsgPushEnabled(activity.albumId, !activity.noInterruptToggle.isChecked());
            AlbumInfoActivity.broadcastNoDisturbChanged(activity.albumId);
        }
    }
}

/*
 * On the OK button, starts the invite-friends screen (a no-op without album info) and then
 * dismisses the popup.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;

class FacePopupOkClickListener implements View.OnClickListener {
    final FacePopupDialog dialog;

    FacePopupOkClickListener(FacePopupDialog facepopupdialog) {
        dialog = facepopupdialog;
    }

    public void onClick(View v) {
        dialog.openInviteFriends();
        dialog.dismiss();
    }
}

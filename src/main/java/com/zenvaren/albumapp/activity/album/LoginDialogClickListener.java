/*
 * Handles the login prompt dialog: the positive button starts the LoginManager login flow if no
 * user is logged in yet.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.DialogInterface;

import com.zenvaren.albumapp.usercenter.LoginManager;

class LoginDialogClickListener implements DialogInterface.OnClickListener {
    final AlbumActivity activity;

    LoginDialogClickListener(AlbumActivity albumactivity) {
        activity = albumactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // -1 is DialogInterface.BUTTON_POSITIVE; other buttons, and the positive button when
        // already logged in, do nothing.
        if (i == -1) {
            if (!LoginManager.getInstance().isLoggedIn()) {
                LoginManager.getInstance().startLogin(activity);
                return;
            }
        }
    }
}

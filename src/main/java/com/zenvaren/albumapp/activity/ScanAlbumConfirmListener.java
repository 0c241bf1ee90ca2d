/*
 * On the positive button of a scan-screen dialog, starts login if the user is not logged in; for
 * logged-in users, and for any other button, nothing happens.
 */
package com.zenvaren.albumapp.activity;

import android.content.DialogInterface;

import com.zenvaren.albumapp.usercenter.LoginManager;

class ScanAlbumConfirmListener implements DialogInterface.OnClickListener {
    final ActivityScanAlbumInfo activity;
    
    ScanAlbumConfirmListener(ActivityScanAlbumInfo activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (!LoginManager.getInstance().isLoggedIn()) {
                LoginManager.getInstance().startLogin(activity);
            }
        }
    }
}

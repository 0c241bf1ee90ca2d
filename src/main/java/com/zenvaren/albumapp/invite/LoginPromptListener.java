/*
 * Handles the sign-in prompt shown by PanelClickListener. Only the positive button acts, starting
 * login on the activity that hosts the listener's fragment.
 */
package com.zenvaren.albumapp.invite;

import android.content.DialogInterface;

import com.zenvaren.albumapp.usercenter.LoginManager;

class LoginPromptListener implements DialogInterface.OnClickListener {

    final PanelClickListener parent;

    LoginPromptListener(PanelClickListener parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            LoginManager.getInstance().startLogin(parent.fragment.getActivity());
        }
    }
}

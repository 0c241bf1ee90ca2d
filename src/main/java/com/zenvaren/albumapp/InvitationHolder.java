/*
 * Lazily created holder of one invitation string taken from a launch intent. parseIntent stores
 * the invitation query parameter only when the scheme is qhphone, in any letter case, and
 * otherwise keeps the earlier value. getInstance logs each call.
 */
package com.zenvaren.albumapp;

import android.content.Intent;
import android.net.Uri;

import com.zenvaren.albumapp.common.tools.FileLogger;

public class InvitationHolder {

    private static InvitationHolder instance;

    private InvitationHolder() {
        instance = this;
    }

    private String invitation;

    public static InvitationHolder getInstance(){
        if (instance == null) {
            new InvitationHolder();
        }
        FileLogger.log("Application", "instance");
        return instance;
    }

    public void parseIntent(Intent intent) {
        if (null == intent) {
            return;
        }

        String scheme = intent.getScheme();
        if (scheme != null && scheme.equalsIgnoreCase("qhphone")) {
            Uri uri = intent.getData();
            invitation = uri.getQueryParameter("invitation");
        }
    }

    public String getInvitation() {
        return invitation;
    }
}

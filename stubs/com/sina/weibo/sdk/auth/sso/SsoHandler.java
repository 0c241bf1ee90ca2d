/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler): sign-in. There is no Weibo
 * client here: authorize answers its listener on the main thread with the outcome that the run
 * chooses in the statics below (a test or the start sets them). A granted sign-in hands over
 * the Weibo user uid with accessToken.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public static final int GRANT = 0;
    public static final int CANCEL = 1;
    public static final int FAIL = 2;

    /** What the next sign-in answers: GRANT, CANCEL or FAIL. */
    public static int outcome = GRANT;
    /** The Weibo user that a granted sign-in hands over. */
    public static String uid = "weibo-user";
    public static String accessToken = "weibo-token";

    private final a_2 authInfo;

    public SsoHandler(Activity activity, a_2 authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        final int chosen = outcome;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (chosen == CANCEL) {
                    listener.onCancel();
                } else if (chosen == FAIL) {
                    listener.onWeiboException(new WeiboException("sign-in refused for " + authInfo.appKey));
                } else {
                    Bundle values = new Bundle();
                    values.putString("uid", uid);
                    values.putString("access_token", accessToken);
                    values.putString("refresh_token", accessToken + "-refresh");
                    values.putString("expires_in", "157679999");
                    listener.onComplete(values);
                }
            }
        });
    }

    /**
     * Results that a Weibo client sends back to the calling activity. The stand-in starts no
     * client and answers the listener of authorize directly, so none arrive here.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

/*
 * Stand-in for the QQ SDK (com.tencent.tauth.c, the entry point, under the shortened names the app
 * calls). There is no QQ client here: sign-in and share answer the listener they are given, on
 * the main thread, with the outcome that the run chooses in the statics below (a test or the
 * start sets them). A granted sign-in hands over the QQ user openId with accessToken.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class c {
    public static final int GRANT = 0;
    public static final int CANCEL = 1;
    public static final int FAIL = 2;

    /** What the next sign-in or share answers: GRANT, CANCEL or FAIL. */
    public static int outcome = GRANT;
    /** The QQ user that a granted sign-in hands over. */
    public static String openId = "qq-user";
    public static String accessToken = "qq-token";

    private String sessionOpenId;
    private String sessionToken;
    private long expiresAt;

    public static c a(String appId, Context context) {
        return new c();
    }

    /** Whether a session (token, openid, not expired) is held. */
    public boolean a() {
        return sessionToken != null && sessionOpenId != null
                && System.currentTimeMillis() < expiresAt;
    }

    public void a(String openId) {
        this.sessionOpenId = openId;
    }

    public void a(String token, String expiresInSeconds) {
        this.sessionToken = token;
        this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000L;
    }

    /** Sign-in with the given scope. */
    public void a(Activity activity, String scope, final b listener) {
        answer(listener, "sign-in", new Reply() {
            public JSONObject build() throws JSONException {
                return new JSONObject().put("ret", 0).put("openid", openId)
                        .put("access_token", accessToken).put("expires_in", "7776000")
                        .put("pf", "openmobile_android");
            }
        });
    }

    /** Share to QQ with the given parameters (req_type, targetUrl, imageLocalUrl, ...). */
    public void a(Activity activity, final Bundle params, b listener) {
        answer(listener, "share", new Reply() {
            public JSONObject build() throws JSONException {
                return new JSONObject().put("ret", 0).put("req_type", params.getInt("req_type"));
            }
        });
    }

    /**
     * Results that a QQ client sends back to the calling activity. The stand-in starts no client
     * and answers the listener of each call directly, so none arrive here.
     */
    public static boolean a(int requestCode, int resultCode, Intent data, b listener) {
        return false;
    }

    private interface Reply {
        JSONObject build() throws JSONException;
    }

    private static void answer(final b listener, final String what, final Reply reply) {
        final int chosen = outcome;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (chosen == CANCEL) {
                    listener.b();
                } else if (chosen == FAIL) {
                    listener.a(new d(-1, what + " refused", "the run chose a failure"));
                } else {
                    try {
                        listener.a(reply.build());
                    } catch (JSONException e) {
                        listener.a(new d(-4, e.getMessage(), what));
                    }
                }
            }
        });
    }
}

/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.Oauth2AccessToken): the token that a
 * granted sign-in hands over, read from the reply's "uid", "access_token", "refresh_token" and
 * "expires_in" (seconds).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Builds the token from a sign-in reply; when "expires_in" is missing or empty, expiresTime stays
 * 0 and isSessionValid gives false.
 */
public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime;

    protected Oauth2AccessToken(Bundle values) {
        if (values != null) {
            uid = values.getString("uid", "");
            token = values.getString("access_token", "");
            refreshToken = values.getString("refresh_token", "");
            String expiresIn = values.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn)) {
                expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
            }
        }
    }

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        return new Oauth2AccessToken(values);
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    @Override
    public String toString() {
        return "uid: " + uid + ", access_token: " + token + ", expires_time: " + expiresTime;
    }
}

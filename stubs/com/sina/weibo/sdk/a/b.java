/*
 * Stand-in for the Weibo SDK's token under the shortened name the app names
 * (com.sina.weibo.sdk.a.b): a(Bundle) reads it, a() tells whether it is valid.
 */
package com.sina.weibo.sdk.a;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class b extends Oauth2AccessToken {
    private b(Bundle values) {
        super(values);
    }

    public static b a(Bundle values) {
        return new b(values);
    }

    public boolean a() {
        return isSessionValid();
    }
}

/*
 * Stand-in for the Weibo SDK's sign-in handler under the shortened name the app names
 * (com.sina.weibo.sdk.a.a.a): b(listener) signs in as SsoHandler does, with the outcome the
 * run chooses there (SsoHandler.outcome, uid, accessToken).
 */
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.a.a_2;
import com.sina.weibo.sdk.a.c;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class a extends SsoHandler {
    public a(Activity activity, a_2 authInfo) {
        super(activity, authInfo);
    }

    public void b(final c listener) {
        authorize(new WeiboAuthListener() {
            public void onComplete(Bundle values) {
                listener.a(values);
            }

            public void onWeiboException(WeiboException error) {
                listener.a(new com.sina.weibo.sdk.c.c(error.getMessage()));
            }

            public void onCancel() {
                listener.a();
            }
        });
    }

    public void a(int requestCode, int resultCode, Intent data) {
        authorizeCallBack(requestCode, resultCode, data);
    }
}

/*
 * Stand-in for the Weibo SDK's app registration (com.sina.weibo.sdk.a.a_2, as the app imports it):
 * the app key that a sign-in names; no redirect or scope is asked for here.
 */
package com.sina.weibo.sdk.a;

import android.content.Context;

public class a_2 {
    public final String appKey;

    public a_2(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }
}

/*
 * Stand-in for the Weibo SDK's app registration (com.sina.weibo.sdk.a.a_2, as the app imports it):
 * the app key, redirect address and scope that a sign-in asks for.
 */
package com.sina.weibo.sdk.a;

import android.content.Context;

public class a_2 {
    public final String appKey;
    public final String redirectUrl;
    public final String scope;

    public a_2(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}

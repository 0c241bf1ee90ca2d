/*
 * Stand-in for the Weibo SDK's share factory under the shortened name the app calls
 * (com.sina.weibo.sdk.api.a.n): a(context, appKey) gives the share API.
 */
package com.sina.weibo.sdk.api.a;

import android.content.Context;

public class n {
    public static f a(Context context, String appKey) {
        return new f(context);
    }
}

/*
 * Stand-in for the Weibo SDK's exception under the shortened name the app names
 * (com.sina.weibo.sdk.c.c).
 */
package com.sina.weibo.sdk.c;

import com.sina.weibo.sdk.exception.WeiboException;

public class c extends WeiboException {
    public c(String message) {
        super(message);
    }
}

/*
 * Stand-in for the Weibo SDK's share request under the shortened name the app names
 * (com.sina.weibo.sdk.api.a.h): the transaction in a, the message in b.
 */
package com.sina.weibo.sdk.api.a;

public class h {
    public String a;
    public com.sina.weibo.sdk.api.h b;
}

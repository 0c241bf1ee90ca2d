/*
 * Stand-in for the Weibo SDK's share message under the shortened name the app names
 * (com.sina.weibo.sdk.api.h): its text object in a.
 */
package com.sina.weibo.sdk.api;

public class h {
    public TextObject a;
}

/*
 * Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.TextObject): the text of a Weibo share, in g.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String g;
}

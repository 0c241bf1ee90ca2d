/*
 * Stand-in for the Weibo SDK's reply handler under the shortened names the app implements
 * (com.sina.weibo.sdk.api.a.e.a): a(reply) receives a share's result.
 */
package com.sina.weibo.sdk.api.a;

public class e {
    public interface a {
        void a(c response);
    }
}

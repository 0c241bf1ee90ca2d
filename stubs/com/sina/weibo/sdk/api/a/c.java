/*
 * Stand-in for the Weibo SDK's share reply under the shortened name the app reads
 * (com.sina.weibo.sdk.api.a.c): the transaction in a, the code in b (0 shared, 1 cancelled,
 * 2 failed), the message in c.
 */
package com.sina.weibo.sdk.api.a;

public class c {
    public String a;
    public int b;
    public String c;

    c(String transaction, int code, String message) {
        this.a = transaction;
        this.b = code;
        this.c = message;
    }
}

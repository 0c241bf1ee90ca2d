/*
 * Stand-in for the QQ SDK (com.tencent.tauth): the failure that a listener receives, with its
 * code (a), message (b) and detail (c).
 */
package com.tencent.tauth;

public class d {
    public int a;
    public String b;
    public String c;

    public d(int code, String message, String detail) {
        this.a = code;
        this.b = message;
        this.c = detail;
    }
}

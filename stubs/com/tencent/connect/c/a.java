/*
 * Stand-in for the QQ SDK's share API (com.tencent.connect.c.a). The app only keeps a field of
 * this type; sharing goes through com.tencent.tauth.c.
 */
package com.tencent.connect.c;

public class a {
}

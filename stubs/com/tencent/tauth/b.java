/*
 * Stand-in for the QQ SDK (com.tencent.tauth, shortened names as the app imports them): the
 * listener that sign-in and share calls answer. a(Object) carries the reply, a(d) a failure,
 * b() a cancel.
 */
package com.tencent.tauth;

public interface b {
    void a(Object response);

    void a(d error);

    void b();
}

/*
 * Stand-in for the Weibo SDK's sign-in listener under the shortened name the app implements
 * (com.sina.weibo.sdk.a.c): a() a cancel, a(c.c) a failure, a(Bundle) the granted token.
 */
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface c {
    void a();

    void a(com.sina.weibo.sdk.c.c error);

    void a(Bundle values);
}

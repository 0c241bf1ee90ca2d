/*
 * Stand-in for the image library's future, which the app names under the shortened package
 * com.a.a.c: a() cancels, b() tells whether it was cancelled, c() waits for the result.
 */
package com.a.a.c;

public interface a<T> {
    void a();

    boolean b();

    T c();
}

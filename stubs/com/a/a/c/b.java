/*
 * Stand-in for the image library's future listener (package com.a.a.c): told once a job is done
 * or cancelled.
 */
package com.a.a.c;

public interface b<T> {
    void a(a<T> future);
}

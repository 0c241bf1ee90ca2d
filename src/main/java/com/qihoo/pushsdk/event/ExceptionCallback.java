/*
 * Single-method callback that receives an exception raised elsewhere.
 */
package com.qihoo.pushsdk.event;

public interface ExceptionCallback {
    void onException(Exception ex);
}

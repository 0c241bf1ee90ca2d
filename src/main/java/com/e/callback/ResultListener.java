/*
 * Single no-argument callback, onFinished, that passes no result data to the listener.
 */
package com.e.callback;

public interface ResultListener
{

    /**
     * 回调方法
     */
    public abstract void onFinished();
}

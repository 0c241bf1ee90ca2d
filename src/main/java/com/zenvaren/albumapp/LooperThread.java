/*
 * Runs a thread that prepares a Looper and loops on its message queue until that looper quits.
 */
package com.zenvaren.albumapp;

import android.os.Looper;

class LooperThread extends Thread {
    final CrashHandler crashHandler;

    LooperThread(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    public void run() {
        Looper.prepare();
        Looper.loop();
    }
}

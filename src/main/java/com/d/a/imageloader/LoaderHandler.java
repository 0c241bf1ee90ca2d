/*
 * Dispatches ImageLoader's messages by code to its static handlers on the handler's thread;
 * unknown codes are ignored. Each ImageLoader handler re-checks the code and a non-null payload
 * itself.
 */
package com.d.a.imageloader;

import android.os.Handler;
import android.os.Message;

final class LoaderHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // load finished
            case 10000: {
                ImageLoader.handleLoadMessage(msg);
            } break;

            // load cancelled
            case 10001: {
                ImageLoader.handleCancelMessage(msg);
            } break;

            // visibility check of a view
            case 10002: {
                ImageLoader.handleVisibilityMessage(msg);
            } break;

            default : {
            } break;
        }
    }
}

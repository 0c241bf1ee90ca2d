package com.qihoo.pushsdk.local;

import android.content.Context;

import com.qihoo.pushsdk.config.StackConfig;
import com.qihoo.pushsdk.keepalive.KeepaliveManager;

/**
 * The app's entry to push.
 */
public class PushClient {
    /**
     * Starts push for the user under the app id with the given stack settings, and turns on the
     * keepalive paths, which start it again with the same parameters.
     */
    public static void start(Context context, String appId, String user, StackConfig stackConfig) {
        StackConfig.setInstance(stackConfig);
        PushInitParam param = new PushInitParam(appId, user, StackConfig.getInstance().getProductName());
        KeepaliveManager keepaliveManager = KeepaliveManager.getInstance(context.getApplicationContext());
        keepaliveManager.updatePushInitParam(param);
        keepaliveManager.enableJobServiceKeepAlive(true);
        keepaliveManager.enableAccountSyncKeepAlive(true);
        ResultCallback.startPush(context, param);
    }
}

/*
 * Client-side bridge to push. startPush wraps a main-looper Handler using this callback in a
 * Messenger and sends it with the init parameters to PushTermService. handleMessage then turns
 * each message whose what is 1 into a broadcast limited to this app.
 */
package com.qihoo.pushsdk.local;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * The client's end of push: it hands its Messenger to PushTermService, and broadcasts each payload
 * that comes back through it to the app's receivers (ACTION_PAYLOAD, extra "payload").
 */
public class ResultCallback implements Handler.Callback {
    public static final String ACTION_PAYLOAD = "com.qihoo.pushsdk.action.PAYLOAD";

    private final Context context;

    ResultCallback(Context context) {
        this.context = context;
    }

    public static void startPush(Context context, PushInitParam param) {
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(),
                new ResultCallback(context.getApplicationContext())));
        Intent intent = new Intent(context, PushTermService.class);
        intent.putExtra("appId", param.appId);
        intent.putExtra("user", param.user);
        intent.putExtra("product", param.product);
        intent.putExtra("messenger", messenger);
        context.startService(intent);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Other what values return false, so the Handler's own handleMessage may still process
        // them.
        if (msg.what != 1) {
            return false;
        }
        Intent intent = new Intent(ACTION_PAYLOAD);
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("payload", msg.getData().getString("payload"));
        context.sendBroadcast(intent);
        return true;
    }
}

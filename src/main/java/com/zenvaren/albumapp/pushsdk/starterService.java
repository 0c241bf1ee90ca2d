/*
 * Runs as a foreground service with an empty notification so the process keeps a higher priority;
 * it does no work of its own, and binding returns no binder.
 */
package com.zenvaren.albumapp.pushsdk;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * 以前台服务方式运行，提升进程优先级
 */
public class starterService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Notification notification = new Notification();
            // The notification is given minimum priority only above API 16; older devices keep the
            // default.
            if (Build.VERSION.SDK_INT > 16) {
                notification.priority = Notification.PRIORITY_MIN;
            }

            // Any failure while building the notification or going foreground is swallowed, so
            // creation still succeeds and the service runs in the background.
            startForeground(410401, notification);
        } catch (Throwable e) {
            //ignore
        }
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }
}

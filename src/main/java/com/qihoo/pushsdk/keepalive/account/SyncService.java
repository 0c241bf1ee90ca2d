package com.qihoo.pushsdk.keepalive.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Serves the SyncAdapter of the push account to the sync framework; each periodic sync starts
 * this process.
 */
public class SyncService extends Service {
    private static SyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        synchronized (SyncService.class) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}

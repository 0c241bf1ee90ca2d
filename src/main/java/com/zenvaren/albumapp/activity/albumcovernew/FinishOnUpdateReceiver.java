/*
 * Broadcast receiver that finishes its cover selection activity on any broadcast it gets; the
 * activity registers it only for the cover update action.
 */
package com.zenvaren.albumapp.activity.albumcovernew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishOnUpdateReceiver extends BroadcastReceiver {
    final CoverSelectActivity activity;

    FinishOnUpdateReceiver(CoverSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.finish();
    }
}

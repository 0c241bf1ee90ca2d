/*
 * Shows or hides the network error bar in CoverMessageActivity as connectivity broadcasts arrive.
 */
package com.zenvaren.albumapp.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class NetworkStateReceiver extends BroadcastReceiver {

    final CoverMessageActivity activity;
    
    NetworkStateReceiver(CoverMessageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null) {
            String action = intent.getAction();
            // On reconnect, the bar is hidden and startLoadIfEmpty runs only if the bar is visible
            // and resumedFromBackground is set; otherwise nothing changes.
            if (action.compareToIgnoreCase("com.album.network.connected") == 0) {
                if ((activity.netErrorLayout != null)
                        && (activity.netErrorLayout.getVisibility() == View.VISIBLE)
                        && activity.resumedFromBackground) {
                    activity.netErrorLayout.setVisibility(View.GONE);
                    activity.startLoadIfEmpty();
                }
            }
            else if (action.compareToIgnoreCase("com.album.network.unconnected") == 0) {
                // On disconnect, the bar is shown only when it is GONE, so a bar that is INVISIBLE
                // stays hidden.
                if ((activity.netErrorLayout != null)
                        && (activity.netErrorLayout.getVisibility() == View.GONE)) {
                    activity.netErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
}

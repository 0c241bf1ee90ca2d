/*
 * Waits for the local broadcast that signals photos were added to an album. It then tells the
 * picker's listener once and unregisters itself.
 */
package com.zenvaren.albumapp.assistant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvaren.albumapp.AlbumApplication;

class AddBroadcastReceiver extends BroadcastReceiver
{
    final AlbumPickerHelper owner;

    AddBroadcastReceiver(AlbumPickerHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction() != null)
        {
            String action = intent.getAction();
            if((action.compareToIgnoreCase("com.album.add.from.edit.broad") == 0)
                    || (action.compareToIgnoreCase("com.album.add") == 0))
            {
                // Nulling callback right after onPicked makes the listener fire at most once, even
                // if both actions arrive. Status 0 is passed.
                if(owner.callback != null){
                    owner.callback.onPicked(0);
                    owner.callback = null;
                }
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
                // Unregisters from the same application-wide manager the helper registered on.
                // Each new add flow has to register it again.
                localBroadcastManager.unregisterReceiver(owner.addReceiver);
            }
        }
    }
}

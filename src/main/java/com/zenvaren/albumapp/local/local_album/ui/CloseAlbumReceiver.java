/*
 * Broadcast receiver that, on the "msg_close" action, dismisses the shared create-album dialog if
 * one exists and finishes the create-album activity.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvaren.albumapp.util.CreateAlbumDialog;

class CloseAlbumReceiver extends BroadcastReceiver
{
    final CreateAlbumActivity activity;

    CloseAlbumReceiver(CreateAlbumActivity createAlbumActivity)
    {
        super();
        this.activity = createAlbumActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // A null action is ignored, and a compareTo result of zero means an exact string match.
        if ((action != null) && (action.compareTo("msg_close") == 0))
        {
            CreateAlbumDialog createAlbumDialog = CreateAlbumDialog.getInstance();
            if (createAlbumDialog != null)
            {
                createAlbumDialog.dismiss();
            }
            // Finishing is skipped while the activity is already finishing, so a repeated
            // broadcast does not call finish again.
            if (!activity.isFinishing())
            {
                activity.finish();
            }
        }
    }
}

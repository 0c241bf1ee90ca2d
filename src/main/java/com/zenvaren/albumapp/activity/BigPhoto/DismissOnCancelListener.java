/*
 * Dialog cancel listener that answers a cancel by dismissing the same dialog, holding the
 * RemoteAlbumActivity it was created for.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.content.DialogInterface;

class DismissOnCancelListener implements DialogInterface.OnCancelListener {


    final RemoteAlbumActivity activity;

    DismissOnCancelListener(final RemoteAlbumActivity remoteAlbumActivity) {
        activity = remoteAlbumActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}

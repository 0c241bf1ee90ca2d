/*
 * Receives cancellation of the dissolve progress dialog and performs no further action of its own.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.DialogInterface;

class DissolveProgressCancelListener implements DialogInterface.OnCancelListener {
    final DissolveAlbumConfirmListener owner;

    DissolveProgressCancelListener(DissolveAlbumConfirmListener dissolvealbumconfirmlistener) {
        owner = dissolvealbumconfirmlistener;
    }

    public void onCancel(DialogInterface dialog) {
    }
}

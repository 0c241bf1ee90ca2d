package com.zenvaren.albumapp.activity.album;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final AlbumActivity activity;

    DialogCancelListener(AlbumActivity albumactivity) {
        activity = albumactivity;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface) {
        dialoginterface.dismiss();
    }
}

/*
 * Writes the edited photo info into PhotoCache, then saves the edits and closes the editor. Unlike
 * PhotoEditSaveListener, it checks no network state.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

import com.zenvaren.albumapp.api.cache.PhotoCache;

class SaveAndExitListener implements View.OnClickListener {
    final PhotoEditActivity activity;

    SaveAndExitListener(PhotoEditActivity photoEditActivity) {
        this.activity = photoEditActivity;
    }

    // implements android.view.View.OnClickListener
    public void onClick(View view) {
        PhotoCache.getInstance().updatePhoto(activity.photoInfo);
        activity.saveEdits();
        activity.finish();
    }
}

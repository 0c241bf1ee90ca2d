/*
 * Handles the refresh button. With a network it starts loading and hides the error bar; without
 * one it opens UnConnectActicity instead of trying to load.
 */
package com.zenvaren.albumapp.activity.message;

import android.content.Intent;
import android.view.View;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.activity.UnConnectActicity;

class RefreshClickListener implements View.OnClickListener {
    
    final CoverMessageActivity activity;

    RefreshClickListener(CoverMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (AlbumApplication.getInstance().isNetworkAvailable()) {
            activity.startLoading();
            activity.netErrorLayout.setVisibility(View.GONE);
        } else {
            Intent intent = new Intent(activity, UnConnectActicity.class);
            activity.startActivity(intent);
        }
    }
    
}

/*
 * Handles a like tap: once checkLoginState passes, it marks the tagged photo as liked right away
 * and starts a thread that sends the request.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;

import com.zenvaren.albumapp.model.Photo;

class PraiseClickListener2 implements View.OnClickListener {
    final PhotoListAdapter2 adapter;

    PraiseClickListener2(PhotoListAdapter2 photoListAdapter) {
        adapter = photoListAdapter;
    }

    @Override
    public void onClick(View view) {
        // When this check fails the user sees a toast and neither the like nor the request
        // happens.
        if (adapter.checkLoginState()) {
            adapter.addLike((Photo) view.getTag());
            (adapter).new PraiseRequestThread((Photo) view.getTag()).start();
        }
    }
}

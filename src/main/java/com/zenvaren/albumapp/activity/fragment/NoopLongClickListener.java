/*
 * Swallows long clicks: returning true marks the event as handled, so no default long-press action
 * follows.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.view.View;

class NoopLongClickListener implements View.OnLongClickListener {
    final AlbumFragment2 fragment;

    NoopLongClickListener(AlbumFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}

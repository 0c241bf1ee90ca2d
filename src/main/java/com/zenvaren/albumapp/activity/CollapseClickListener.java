/*
 * Click handler reached through CommentAdapter that calls setExpanded(false) on the adapter's
 * activity, so it only collapses.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

final class CollapseClickListener implements View.OnClickListener {
    final PhotoCommentActivity.CommentAdapter adapter;

    CollapseClickListener(PhotoCommentActivity.CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        this.adapter.activity.setExpanded(false);
    }
}

package com.zenvaren.albumapp.activity;

import android.view.View;

final class CollapseClickListener implements View.OnClickListener {
    final PhotoCommentActivity.CommentAdapter holder;

    CollapseClickListener(PhotoCommentActivity.CommentAdapter paramCommentAdapter) {
        this.holder = paramCommentAdapter;
    }

    @Override
    public void onClick(View paramView) {
        // Collapses the view via setExpanded(false); the clicked view is not used.
        this.holder.activity.setExpanded(false);
    }
}

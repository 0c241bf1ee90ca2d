/*
 * Redraw hook for animated emoji spans: each update asks the text view to invalidate, using
 * postInvalidate so it can be called off the UI thread.
 */
package com.zenvaren.albumapp.util;

import android.widget.TextView;

import com.ixdetec.bqmmsdk.widget.UpdateListener;

class InvalidateUpdateListener implements UpdateListener {
    final CommentDialog owner;
    final TextView textView;

    InvalidateUpdateListener(CommentDialog owner, TextView view) {
        this.owner = owner;
        textView = view;
    }

    public void update() {
        textView.postInvalidate();
    }
}

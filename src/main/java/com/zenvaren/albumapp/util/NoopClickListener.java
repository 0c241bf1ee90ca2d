/*
 * Click listener whose clicks do nothing; it holds the dialog but never uses it.
 */
package com.zenvaren.albumapp.util;

import android.view.View;

class NoopClickListener implements View.OnClickListener {

    final CommentDialog owner;

    NoopClickListener(CommentDialog owner) {
        this.owner = owner;
    }

    public void onClick(View v) {

    }
}

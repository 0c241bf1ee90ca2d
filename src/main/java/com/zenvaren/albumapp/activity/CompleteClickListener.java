/*
 * Keeps the activity and hands each click's view on unchanged; the activity decides what
 * completing means.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

/** The note screen's done button, as OnClickComplete. */
class CompleteClickListener implements View.OnClickListener {
    final NoteAddActivity activity;

    CompleteClickListener(NoteAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.OnClickComplete(v);
    }
}

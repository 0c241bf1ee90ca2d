/*
 * Handles a praise tap: once checkLoginAndNetwork passes, addPraise updates the row at once and a
 * PraiseThread sends the request. A failed request is rolled back through the adapter's message
 * handler.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.model.Photo;

class PraiseClickListener implements View.OnClickListener {
    final PhotoListAdapter adapter;

    PraiseClickListener(PhotoListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        QHStatAgent.onEvent(view.getContext(), "DDTJ_AddPraise_PictureList");
        if (adapter.checkLoginAndNetwork()) {
            adapter.addPraise((Photo) view.getTag());
            PhotoListAdapter.PraiseThread praiseThread = adapter.new PraiseThread(
                    (Photo) view.getTag());
            praiseThread.start();
        }
    }
}

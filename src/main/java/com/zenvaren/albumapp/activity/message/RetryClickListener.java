package com.zenvaren.albumapp.activity.message;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final AlbumMessageActivity.MessageAdapter.ViewHolder holder;
    
    RetryClickListener(AlbumMessageActivity.MessageAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The tag must hold the join request id as a String. With no tag the click does nothing.
        if (v.getTag() != null) {
            holder.adapter.activity.new MarkReadThread((String) v.getTag()).start();
        }
    }
}

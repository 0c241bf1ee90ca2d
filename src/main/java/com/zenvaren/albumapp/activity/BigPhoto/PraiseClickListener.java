/*
 * One-shot like handler for the save bar. It logs a stat event, turns the icon red and shows
 * lastPhoto's rotation plus one as the count. It then increments rotation and sets checked on the
 * holder's data-source photo and starts a SyncThread for lastPhoto. Finally it removes the
 * layout's click listener, so further taps do nothing.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.view.View;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.model.Photo;

 class PraiseClickListener implements View.OnClickListener {

    final RemoteAlbumActivity.SaveBarHolder holder;


    PraiseClickListener(RemoteAlbumActivity.SaveBarHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        QHStatAgent.onEvent(holder.activity,
                "DDTJ_AddPraise_BigPhoto", "RemoteAlbumActivity", 1);
        holder.praiseIcon
                .setImageResource(R.drawable.album_photo_like_red);
        holder.praiseCount
                .setText((holder.activity.lastPhoto.rotation + 1)
                        + "");
        ((Photo) holder.dataSource
                .getData()).rotation++;
        ((Photo) holder.dataSource.getData()).checked = true;
        holder.activity.new SyncThread(
                holder.activity.lastPhoto).start();
        holder.praiseLayout.setOnClickListener(null);
    }
}

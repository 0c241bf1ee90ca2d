/*
 * Broadcast receiver for InviteFriendsActivity that handles two actions, compared ignoring case. A
 * login-ok broadcast makes the invite fragment refresh its login state. An album-id update with a
 * non-empty upload_album_id extra hands the cached album found under album_uuid to the fragment; a
 * missing or empty id shows an error toast instead.
 */
package com.zenvaren.albumapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.api.cache.AlbumCache;

class InviteShareReceiver extends BroadcastReceiver {
   final InviteFriendsActivity activity;

   InviteShareReceiver(InviteFriendsActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Any other action is ignored.
      if(action.compareToIgnoreCase("com.album.loginok") == 0) {
         this.activity.inviteFragment.refreshLoginState();
      } else if(action.compareToIgnoreCase("com.album.update.albumid") == 0) {
         String albumId = intent.getStringExtra("upload_album_id");
         if(TextUtils.isEmpty(albumId)) {
            Toast.makeText(this.activity, "相册上传完成后，出错了", Toast.LENGTH_LONG).show();
         } else {
            // The uploaded album, as the cache now holds it under its uuid with the server id.
            PhotoInfoCatalog.PhotoInfo albumInfo = AlbumCache.getInstance().findAlbum(intent.getStringExtra("album_uuid"));
            this.activity.inviteFragment.setAlbumInfo(albumInfo);
         }
      }
   }
}

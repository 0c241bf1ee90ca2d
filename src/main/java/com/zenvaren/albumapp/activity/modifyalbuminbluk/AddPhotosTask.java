/*
 * Background job for the temp photo screen. In add mode it stores the activity's photos into the
 * album with albumUuid, inserting that album first if needed. Otherwise it builds an upload task
 * that creates a new album named albumName from them. The outcome is shared with the activity
 * through its publishFinished flag, which AddResultRunnable reads on the UI thread to pick a toast
 * and close the screen. Success is also announced to other components with local broadcasts.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.AlbumDataStore;
import com.zenvaren.albumapp.api.PhotoCallbacks;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.local.local_album.ui.AlbumUtils;

/**
 * Does the add or create work, then always hands the outcome to the UI thread.
 */
class AddPhotosTask
  implements Runnable
{
  final ModifyTempPhotoInfoActivity activity;

  AddPhotosTask(ModifyTempPhotoInfoActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    // isAddPhotosMode chooses between adding to an existing album and creating a fresh album from
    // the selected photos.
    if (this.activity.isAddPhotosMode)
    {
      AlbumDataStore dataStore = UserCenterHelper.createLoader(this.activity);
      if (dataStore != null)
      {
        // create the album locally first if it does not exist yet
        if ((dataStore.queryAlbumByUuidOnly(this.activity.albumUuid, null) == null) && (this.activity.albumInfo != null)
            && (!dataStore.insertAlbum((PhotoInfoCatalog.PhotoInfo)this.activity.albumInfo, (PhotoCallbacks.ResultCallback)null)))
        {
          // The missing album could not be inserted, so no photos are added; the result is posted
          // at once and the method returns, avoiding the second post at the end.
          this.activity.publishFinished = false;
          this.activity.runOnUiThread(new AddResultRunnable(this));
          return;
        }
        // Counts only photos the store actually inserted: with 5 selected and 2 already in the
        // album, addedCount is 3, and 3 is sent as photo_count.
        int addedCount = 0;
        for (int j = 0; j < this.activity.photoList.size(); j++)
        {
          if (dataStore.addPhotoIfAbsent(this.activity.albumUuid, this.activity.photoList.get(j)))
            addedCount++;
        }
        // Adding zero new photos is reported as a failure, which the result runnable shows with
        // the repeat photo tip.
        if (addedCount > 0)
        {
          LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this.activity);
          Intent addPhotoIntent = new Intent("com.album.add.photo");
          addPhotoIntent.putExtra("album_uuid", this.activity.albumUuid);
          addPhotoIntent.putExtra("photo_count", addedCount);
          broadcastManager.sendBroadcast(addPhotoIntent);
          Intent fromEditIntent = new Intent("com.album.add.from.edit.broad");
          fromEditIntent.putExtra("album_uuid", this.activity.albumUuid);
          fromEditIntent.putExtra("isFromCreated", ModifyTempPhotoBaseActivity.isFromCreated);
          broadcastManager.sendBroadcast(fromEditIntent);
          this.activity.publishFinished = true;
        }
        else
        {
          this.activity.publishFinished = false;
        }
      }
    }
    else
    {
      // A null result means the album was not created; otherwise the returned info is carried in
      // the com.album.add broadcast.
      PhotoInfoCatalog.PhotoInfo albumInfo = AlbumUtils.createUploadTask(this.activity, this.activity.albumName, this.activity.photoList);
      if (albumInfo != null)
      {
        Intent addAlbumIntent = new Intent();
        addAlbumIntent.setAction("com.album.add");
        addAlbumIntent.putExtra("extra_album_info", albumInfo);
        LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(addAlbumIntent);
        this.activity.publishFinished = true;
      }
      else
      {
        this.activity.publishFinished = false;
      }
    }
    this.activity.runOnUiThread(new AddResultRunnable(this));
  }
}

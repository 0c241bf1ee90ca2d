/*
 * Fetches the latest info for one photo by uuid, replaces the copy in PhotoCache and sends it in a
 * local "msg_update_photo_info" broadcast under "extra_photo_info". When no default API request
 * can be made or the lookup returns null, nothing is changed or sent.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.api.cache.PhotoCache;
import com.zenvaren.albumapp.model.Photo;

class PhotoInfoBroadcaster implements Runnable
{
    final String photoUuid;
    final AlbumFragment fragment;

    PhotoInfoBroadcaster(AlbumFragment fragment, String photoUuid)
    {
    	this.fragment = fragment;
    	this.photoUuid = photoUuid;
    }

    public void run()
    {
        AlbumApi albumApi = UserCenterHelper.defaultRequest();
        if (albumApi != null)
        {
            Photo photo = albumApi.getResourceInfo(photoUuid);
            if (photo != null) 
            {
                // The cache is replaced before the broadcast, so receivers that read PhotoCache
                // already see the new photo.
                PhotoCache.getInstance().replacePhoto(photo);
                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
                Intent backToPage = new Intent("msg_update_photo_info");
                Bundle bundle = new Bundle();   
                bundle.putSerializable("extra_photo_info", photo);
                backToPage.putExtras(bundle);
                lbm.sendBroadcast(backToPage);
            }
        }
    }
}

/*
 * On its own run, fetches the album's photo list through the default AlbumApi, replaces the
 * activity's data source contents and sends a photo-loaded message.
 */
package com.zenvaren.albumapp.activity.album;

import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.model.Photo;

import java.util.ArrayList;

class PhotoListLoader implements Runnable {
    PhotoListLoader(MessageReceiver host) {
        this.host = host;
    }

    final MessageReceiver host;

    @Override
    public void run()
    {
        final AlbumApi api = UserCenterHelper.defaultRequest();
        if (api == null) {
            return;
        }
        try {
            // The call passes 20 and a new StringBuffer that is not read afterwards.
            final ArrayList<Photo> photos = api.getResourceList(host.activity.albumId, 20, new StringBuffer());
            if (null != photos) {
                // The data source is replaced before the message is sent, so message handlers see
                // the new list; a null result or any exception leaves it unchanged.
                host.activity.photoDataSource.replaceAll(photos);
                host.activity.sendPhotoLoadedMessage(false, photos);
            }
        } catch (Exception exception) {
        }
    }
}

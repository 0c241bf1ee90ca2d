/*
 * Creates the load tasks the remote viewer needs for a Photo. Its tasks are inner-class instances
 * of RemoteAlbumActivity, so each one holds a reference to that activity.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import com.zenvaren.albumapp.cache2.DataInfo;
import com.zenvaren.albumapp.cache2.LoadTask;
import com.zenvaren.albumapp.image.cache.ImageDecoder.ImageLoaderFactory;
import com.zenvaren.albumapp.model.Photo;

/**
 * Builds loaders by type: 200 gives PhotoLoader, 2 gives OriginalImageLoader, 201 gives LocalFileTask, and any
 * other type goes to the base factory.
 */
class RemoteTaskFactory extends ImageLoaderFactory {
    final RemoteAlbumActivity activity;

    RemoteTaskFactory(RemoteAlbumActivity remoteAlbumActivity) {
        this.activity = remoteAlbumActivity;
    }

    @Override
    public int getCount() {
        // A fixed count of 200, whatever the data.
        return 200;
    }

    @Override
    public LoadTask fillItem(int i, DataInfo<Photo> dataInfo) {
        // dataInfo must be non-null for types 200, 2 and 201, because getData and getIndex are
        // called on it. Each task gets the photo and its index.
        return i == 200 ? this.activity.new PhotoLoader(dataInfo.getData(), dataInfo.getIndex()) : i == 2 ? this.activity.new OriginalImageLoader(dataInfo.getData(), dataInfo.getIndex()) : i == 201 ? this.activity.new LocalFileTask(dataInfo.getData(), dataInfo.getIndex()) : super.fillItem(i, dataInfo);
    }
}

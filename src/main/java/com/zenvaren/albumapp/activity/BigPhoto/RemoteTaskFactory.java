package com.zenvaren.albumapp.activity.BigPhoto;

import com.zenvaren.albumapp.cache2.DataInfo;
import com.zenvaren.albumapp.cache2.LoadTask;
import com.zenvaren.albumapp.image.cache.ImageLoaderFactory;
import com.zenvaren.albumapp.model.Photo;

/**
 * Builds loaders by type: 200 gives PhotoTask, 2 gives DownloadTask, 201 gives SaveTask, and any
 * other type goes to the base factory.
 */
class RemoteTaskFactory extends ImageLoaderFactory {
    final RemoteAlbumActivity activity;

    RemoteTaskFactory(RemoteAlbumActivity remoteAlbumActivity) {
        this.activity = remoteAlbumActivity;
    }

    @Override
    public int getCount() {
        // A fixed count of 200, whatever the album holds.
        return 200;
    }

    @Override
    public LoadTask createLoader(int i, DataInfo<Photo> dataInfo) {
        return i == 200 ? this.activity.new PhotoTask(dataInfo.getData(), dataInfo.getIndex()) : i == 2 ? this.activity.new DownloadTask(dataInfo.getData(), dataInfo.getIndex()) : i == 201 ? this.activity.new SaveTask(dataInfo.getData(), dataInfo.getIndex()) : super.createLoader(i, dataInfo);
    }
}

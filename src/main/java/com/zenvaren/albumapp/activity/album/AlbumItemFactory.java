/*
 * Creates the load task for each item of the paged photo source. For resource id 3 it returns a
 * ThumbnailLoader built from the item's photo and index, and for any other id it returns null.
 * getCount always returns 3.
 */
package com.zenvaren.albumapp.activity.album;

import com.zenvaren.albumapp.cache2.DataInfo;
import com.zenvaren.albumapp.cache2.ItemSource;
import com.zenvaren.albumapp.cache2.LoadTask;
import com.zenvaren.albumapp.image.cache.ImageDecoder.ThumbnailLoader;
import com.zenvaren.albumapp.model.Photo;

class AlbumItemFactory implements ItemSource<Photo> {
    final AlbumListController owner;

    AlbumItemFactory(AlbumListController controller) {
        owner = controller;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public LoadTask fillItem(int resourceId, DataInfo<Photo> data) {
        if (resourceId == 3) {
            return new ThumbnailLoader(data.getData(),
                    data.getIndex());
        }
        return null;
    }
}

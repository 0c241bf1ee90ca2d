/*
 * Item source that TestListViewActivity installs on its album. It reports one resource type and,
 * for type 1, returns a SizedThumbnailLoader built from the item's photo and index. Any other type
 * gets null; fillHolder reads its bitmap through getResource(1).
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.image.cache.ImageDecoder;
import com.zenvaren.albumapp.cache2.DataInfo;
import com.zenvaren.albumapp.cache2.ItemSource;
import com.zenvaren.albumapp.cache2.LoadTask;

 class ListItemFactory implements ItemSource<Photo> {

     final TestListViewActivity activity;

     ListItemFactory(TestListViewActivity activity){
        this.activity=activity;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public LoadTask fillItem(final int type, final DataInfo<Photo> item) {

       return type == 1 ? new ImageDecoder.SizedThumbnailLoader(
                item.getData(), item.getIndex()) : null;
    }

}

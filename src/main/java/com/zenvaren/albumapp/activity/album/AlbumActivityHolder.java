/*
 * Implements ItemSource on behalf of an AlbumActivity, but as written it reports a count of zero
 * and returns null from fillItem for every index, so no item is ever filled.
 */
package com.zenvaren.albumapp.activity.album;

import com.zenvaren.albumapp.cache2.DataInfo;
import com.zenvaren.albumapp.cache2.ItemSource;
import com.zenvaren.albumapp.cache2.LoadTask;

class AlbumActivityHolder implements ItemSource {
    AlbumActivityHolder(AlbumActivity activity) {
        this.activity = activity;
    }

    final AlbumActivity activity;

    @Override
    public int getCount()
    {
        return 0;
    }

    @Override
    public LoadTask fillItem(int index, DataInfo itemReusingStruct)
    {
        return null;
    }
}

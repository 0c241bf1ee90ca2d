/*
 * Turns smart groups into load tasks for SmartAlbumSource. fillItem builds a ThumbnailTask only
 * for index 0, using the group and its DataInfo index as priority. Any other index yields null,
 * and getCount reports 0.
 */
package com.zenvaren.albumapp.assistant.ui;

import com.zenvaren.albumapp.assistant.GroupingModels;
import com.zenvaren.albumapp.cache2.DataInfo;
import com.zenvaren.albumapp.cache2.ItemSource;
import com.zenvaren.albumapp.cache2.LoadTask;

class SmartItemFactory implements ItemSource<GroupingModels.PhotoGroup> {

    final SmartAlbumSource owner;

    SmartItemFactory(SmartAlbumSource source) {
        owner = source;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public LoadTask fillItem(int index, DataInfo<GroupingModels.PhotoGroup> data) {

        switch (index)
        {
            case 0:
                return new SmartAlbumSource.ThumbnailTask(data.getData(), data.getIndex());
        }

        return null;
    }
}

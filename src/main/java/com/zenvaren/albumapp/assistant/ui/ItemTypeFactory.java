/*
 * Supplies the thumbnail loader with exactly one item. getCount always returns 1, and fillItem
 * ignores the index and wraps the item's Integer data in a ThumbnailLoadTask.
 */
package com.zenvaren.albumapp.assistant.ui;

import com.zenvaren.albumapp.cache2.DataInfo;
import com.zenvaren.albumapp.cache2.ItemSource;
import com.zenvaren.albumapp.cache2.LoadTask;

/**
 * 图片提供者
 */
class ItemTypeFactory implements ItemSource<Integer>
{
    final SmartAlbumPhotoListActivity activity;

    ItemTypeFactory(SmartAlbumPhotoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public LoadTask fillItem(int index, DataInfo<Integer> dataInfo) {
        return new SmartAlbumPhotoListActivity.ThumbnailLoadTask(dataInfo.getData());
    }
}

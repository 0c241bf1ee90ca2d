/*
 * Turns LocalImageSource fill requests into LocalOriginalImageLoader tasks, with the fill index as
 * priority and the shared thumbSize as target size.
 */
package com.zenvaren.albumapp.image.cache;

import com.zenvaren.albumapp.cache2.DataInfo;
import com.zenvaren.albumapp.cache2.ItemSource;
import com.zenvaren.albumapp.cache2.LoadTask;

class LocalImageLoaderFactory implements ItemSource<Integer> {
    final LocalImageSource owner;

    LocalImageLoaderFactory(LocalImageSource localImageSource) {
        this.owner = localImageSource;
    }

    @Override
    public int getCount() {
        // Reports the loader's static sourceType, which starts at 1.
        return LocalImageSource.LocalOriginalImageLoader.sourceType;
    }

    @Override
    public LoadTask fillItem(int index, DataInfo<Integer> dataInfo) {
        return new LocalImageSource.LocalOriginalImageLoader(dataInfo.getData(), index, LocalImageSource.thumbSize);
    }
}

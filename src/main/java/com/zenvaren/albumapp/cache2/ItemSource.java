/*
 * Item source that reports a count and fills one item by index, returning a LoadTask.
 */
package com.zenvaren.albumapp.cache2;

public interface ItemSource<T> {
    int getCount();

    LoadTask fillItem(int index, DataInfo<T> info);
}

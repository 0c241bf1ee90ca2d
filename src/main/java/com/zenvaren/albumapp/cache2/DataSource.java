/*
 * Versioned item source that gives its size, item ranges, change listeners and a focus index.
 */
package com.zenvaren.albumapp.cache2;

import java.util.ArrayList;

public interface DataSource<T> {
    int getVersion();

    int getSize();

    ArrayList<DataInfo<T>> getItems(int start, int count);

    void addListener(DataChangeListener l);

    void removeListener(DataChangeListener l);

    int getFocusIndex(boolean returnLast);
}

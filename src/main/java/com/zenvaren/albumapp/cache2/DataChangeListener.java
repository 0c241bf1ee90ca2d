/*
 * Callback that a source uses to report which positions, start to end, changed.
 */
package com.zenvaren.albumapp.cache2;

public interface DataChangeListener {
    void onDataChanged(AbstractDataSource source, int start, int end);
}

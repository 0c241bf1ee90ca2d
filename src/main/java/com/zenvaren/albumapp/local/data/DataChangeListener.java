package com.zenvaren.albumapp.local.data;

/**
 * Told when the photos behind a MediaSet have changed.
 */
public interface DataChangeListener {
    void onDataChanged();
}

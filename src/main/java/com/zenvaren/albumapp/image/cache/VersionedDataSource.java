/*
 * Base data source holding a version that starts at 1 and a CounterMap of per-position change
 * counts that subclasses attach to their items.
 */
package com.zenvaren.albumapp.image.cache;

import com.zenvaren.albumapp.cache2.AbstractDataSource;
import com.zenvaren.albumapp.cache2.CounterMap;

public abstract class VersionedDataSource<T> extends AbstractDataSource<T> {
    protected CounterMap changeTracker;
    protected int version;

    public VersionedDataSource() {
        this.version = 1;
        this.changeTracker = new CounterMap();
    }

    @Override
    public int getVersion() {
        return this.version;
    }

    @Override
    public int getFocusIndex(boolean force) {
        if (force) {
            this.version++;
            this.changeTracker.clear();
        }

        return this.version;
    }

    public int getVersion2() {
        return this.version;
    }

    @Override
    public int getSize() {
        return 0;
    }

    public T getItem(int index) {
        return null;
    }

    public void reset() {
    }
}

/*
 * Base data source that holds an item source, a string-keyed extras map, a weakly held set of
 * change listeners and a slot provider that is built on first use. notifyListeners passes a
 * changed range to each registered listener, and the selection position is kept as one of the
 * extras.
 */
package com.zenvaren.albumapp.cache2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

public abstract class AbstractDataSource<T> implements DataSource {
    protected ItemSource mItemSource;
    protected SimpleSlotProvider mProvider;

    protected HashMap<String, Object> mExtras = new HashMap<>();
    /**
     * Weak keys let a listener drop out once nothing else refers to it. The values are unused, so
     * the map acts as a weak set, and its own monitor guards it.
     */
    protected WeakHashMap<DataChangeListener, Object> mListeners =
            new WeakHashMap<>();
    protected HashMap<Integer, Object> mIndexedExtras = new HashMap<>();
    protected static final String KEY_SELECTION_POSITION = "in_position";

    /**
     * Returns the previous item source, which may be null, so a caller can put it back later.
     */
    public ItemSource setItemSource(ItemSource itemSource) {
        ItemSource old = mItemSource;
        mItemSource = itemSource;
        return old;
    }

    public void setInPosition(int pos) {
        putExtra(KEY_SELECTION_POSITION, pos);
    }

    @Override
    public void addListener(DataChangeListener listener) {
        synchronized (mListeners) {
            mListeners.put(listener, null);
        }
    }

    public void putExtra(String name, Object val) {
        mExtras.put(name, val);
    }

    public Object getExtra(String name) {
        return mExtras.get(name);
    }

    /**
     * Listeners are copied into a list under the lock and called after the lock is released, so a
     * callback can add or remove listeners without changing the map while it is being iterated.
     */
    public void notifyListeners(int start, int end) {
        ArrayList<DataChangeListener> toActive = null;
        synchronized (mListeners) {
            for (DataChangeListener listener : mListeners.keySet()) {
                if (listener == null) {
                    continue;
                }
                if (toActive == null) {
                    toActive = new ArrayList<DataChangeListener>();
                }
                toActive.add(listener);
            }
        }
        if (toActive != null) {
            for (DataChangeListener listener : toActive) {
                listener.onDataChanged(this, start, end);
            }
        }
    }

    @Override
    public void removeListener(DataChangeListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public ItemSource getItemSource() {
        return mItemSource;
    }

    /**
     * Reads the extra as an Integer and gives 0 when none has been stored.
     */
    public int getInPosition() {
        Object val = getExtra(KEY_SELECTION_POSITION);
        return val == null ? 0 : (Integer) val;
    }

    public DataProvider getProvider() {
        if (mProvider == null) {
            mProvider = new SimpleSlotProvider(this);
        }
        return mProvider;
    }
}

/*
 * Relays change notifications from a wrapped data source to its paging owner, passing the position
 * and count through and dropping the source argument.
 */
package com.zenvaren.albumapp.image.cache;

import com.zenvaren.albumapp.cache2.AbstractDataSource;
import com.zenvaren.albumapp.cache2.DataChangeListener;

class DataChangeForwarder implements DataChangeListener {
    final PagedDataSource owner;

    DataChangeForwarder(PagedDataSource owner) {
        this.owner = owner;
    }

    @Override
    public void onDataChanged(AbstractDataSource source, int position, int count) {
        this.owner.notifyListeners(position, count);
    }
}

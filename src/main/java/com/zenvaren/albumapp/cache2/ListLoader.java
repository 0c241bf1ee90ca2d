/*
 * Connects a ListView and a data source through a single inner ListWindowLoader, which forwards
 * holder creation and item binding to a caller-supplied ListCallback. attachTo creates and starts
 * the loader only when none exists. reset releases the loader and clears the callback, so attachTo
 * can run again.
 */
package com.zenvaren.albumapp.cache2;

import android.widget.AbsListView;
import android.widget.ListView;

import com.zenvaren.albumapp.cache2.HolderAdapter.ViewHolder;

public class ListLoader<T> {
    private ListCallback<T> callback;

    public void reset() {
        if (loader != null) {
            loader.release();
            loader = null;
        }
        callback = null;
    }

    public void bindSource(AbstractDataSource dataSource) {
        if (dataSource != null) {
            dataSource.getFocusIndex(true);
            // Listeners receive -1, -1 as the changed range; an attached loader's controller is
            // then refreshed.
            dataSource.notifyListeners(-1, -1);
        }

        if (loader != null) {
            loader.getController().refresh();
        }
    }

    public static interface ListCallback<T> {
        public ViewHolder getHolder(int position);

        public void fillHolder(int position, int side, ViewHolder holder, int id,
                DataInfo<T> info);
    }

    public void setCallback(ListCallback<T> callback) {
        this.callback = callback;
    }

    public boolean attachTo(ListView listView, AbstractDataSource<T> dataSource) {
        return attachTo(listView, dataSource, null);
    }

    private ListWindowLoader loader;

    /**
     * Returns false without any change when a loader already exists. Otherwise the new loader is
     * kept even if its start returns false.
     */
    public boolean attachTo(ListView listView, AbstractDataSource<T> dataSource,
                            AbsListView.OnScrollListener l) {
        if (loader != null) {
            return false;
        }

        loader = new ListWindowLoader();
        return loader.start(listView, dataSource, l);
    }

    public boolean pause() {
        if (loader != null) {
            loader.register();
            return true;
        }
        return false;
    }

    public boolean resume() {
        if (loader != null) {
            loader.unregister();
            return true;
        }
        return false;
    }

    class ListWindowLoader extends ListViewUploader<T> {

        /**
         * Without a callback, no holder is created and null is returned; binding is likewise
         * skipped.
         */
        @Override
        protected ViewHolder createHolder(int position) {
            return callback != null ? callback.getHolder(position) : null;
        }

        @Override
        protected void bindItem(int section, int position, ViewHolder viewHolder,
                int index, DataInfo<T> item) {
            if (callback != null) {
                callback.fillHolder(section, position, viewHolder, index, item);
            }
        }
    }

    public ListViewUploader<T> getLoader() {
        return loader;
    }
}

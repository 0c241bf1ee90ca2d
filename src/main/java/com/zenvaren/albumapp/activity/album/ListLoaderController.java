/*
 * Connects a ListView to a ListViewUploader that creates and binds item views through a pluggable
 * ItemProvider. startLoading makes one ListLoader, whose attachListView installs its own adapter
 * and a ListScrollListener on the list. That listener drives the loader's producer and forwards
 * events to the optional scroll listener stored here. stopLoading and pauseLoading call register
 * and unregister on the loader and report whether a loader exists.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zenvaren.albumapp.cache2.AbstractDataSource;
import com.zenvaren.albumapp.cache2.DataInfo;
import com.zenvaren.albumapp.cache2.HolderAdapter;
import com.zenvaren.albumapp.cache2.ListViewUploader;

public class ListLoaderController<T> {
    private ItemProvider provider;
    private ListLoader loader;
    private View.OnTouchListener touchListener = null;
    /**
     * Package-visible so ListScrollListener can reach it through ListLoader.outer; it is read on
     * every event, so it may be set before or after loading starts.
     */
    AbsListView.OnScrollListener scrollListener = null;

    public void setListeners(AbsListView.OnScrollListener scroll, View.OnTouchListener touch) {
        scrollListener = scroll;
        touchListener = touch;
    }

    public void setProvider(ItemProvider provider) {
        this.provider = provider;
    }

    public boolean stopLoading() {
        boolean stopped = false;
        if (loader != null) {
            loader.register();
            stopped = true;
        }
        return stopped;
    }

    public boolean startLoading(ListView list, AbstractDataSource<T> source) {
        boolean started = false;
        // One loader per controller: a second call returns false and leaves the first one in
        // place.
        if (loader != null) {
            return false;
        }
        loader = new ListLoader();
        started = loader.start(list, source);
        return started;
    }

    public boolean pauseLoading() {
        boolean paused = false;
        if (loader != null) {
            loader.unregister();
            paused = true;
        }
        return paused;
    }

    public interface ItemProvider<T> {

        public HolderAdapter.ViewHolder getViewHolder(int position);

        public void bindViewHolder(int listPosition, int itemPositionStart, HolderAdapter.ViewHolder vh, int position, DataInfo<T> data);
    }

    class ListLoader extends ListViewUploader<T> {
        // 供滚动监听访问外部控制器
        final ListLoaderController<T> outer = ListLoaderController.this;

        @Override
        protected HolderAdapter.ViewHolder createHolder(int position) {
            // Without a provider no holder is created and binding is skipped, so the provider has
            // to be set before items load.
            return (provider != null) ? provider.getViewHolder(position) : null;
        }

        @Override
        protected void bindItem(int listPosition, int itemPositionStart, HolderAdapter.ViewHolder vh, int position, DataInfo<T> data) {
            if (provider != null) {
                provider.bindViewHolder(listPosition, itemPositionStart, vh, position, data);
            }
        }

        @Override
        protected void attachListView(ListView list) {
            listView = list;
            adapter = new ListAdapter2();

            listView.setAdapter(adapter);
            // This replaces any scroll listener already on the list; outside code has to use
            // setListeners to keep receiving scroll events.
            listView.setOnScrollListener(new ListScrollListener(this));

        }

    }

}

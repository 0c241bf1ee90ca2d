/*
 * Binds an AbstractDataSource to a ListView. start() builds a ListProducer, an UploadController
 * over the source and producer, and a ListAdapter2 with a scroll listener on the view. The adapter
 * gets row holders from the producer and fills each cell with the controller's slot data through
 * the subclass's bindItem. When a slot changes, onRangeChanged rebinds just that cell;
 * onSizeChanged refreshes the count and requests the visible rows again. register() makes this the
 * controller's listener so events flow, and release() tears everything down.
 */
package com.zenvaren.albumapp.cache2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenvaren.albumapp.activity.album.AlbumGridAdapter;

public abstract class ListViewUploader<T> implements UploadController.UploadListener {

    /**
     * Both are created in start() and nulled in release(). start() runs only while both are null.
     */
    public UploadController controller;
    public HolderAdapter producer;
    protected ListView listView;
    protected ListAdapter2 adapter;
    /**
     * Optional listener that ListScrollListener calls after its own handling.
     */
    protected AbsListView.OnScrollListener userScrollListener;

    protected abstract void bindItem(int position, int size, HolderAdapter.ViewHolder holder, int type, DataInfo<T> item);

    protected abstract HolderAdapter.ViewHolder createHolder(int position);

    public class ListAdapter2 extends BaseAdapter {

        /**
         * -1 means the count is not yet known.
         */
        private int cachedCount = -1;

        /**
         * The row count comes from the provider's getSectionStart(count) rather than from count
         * itself.
         */
        public void refresh(int count) {
            if (producer != null) {
                cachedCount = producer.getProvider().getSectionStart(count);
            }
            super.notifyDataSetChanged();
        }

        /**
         * The count is computed lazily from the provider's total and then cached. With no producer
         * the list shows 0 rows, and that value is not cached.
         */
        @Override
        public int getCount() {
            if (cachedCount == -1) {
                if (producer == null) {
                    return 0;
                }
                cachedCount = producer.getProvider().getTotalCount();
            }
            return cachedCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The view type is the provider's section for the row. ListView requires it to stay below
         * getViewTypeCount().
         */
        @Override
        public int getItemViewType(int position) {
            return producer.getProvider().getSectionOf(position);
        }

        /**
         * The producer binds or reuses a holder for the row. Each of its holder.size cells maps to
         * source index offset+i, whose slot data goes to bindItem. For example, offset 6 and size
         * 3 bind sources 6, 7 and 8 as columns 0, 1 and 2.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DataLog.logDebug("ListviewUploader.getView position=%s", position);
            if (producer == null) {
                return convertView;
            }
            HolderAdapter.ViewHolder holder = producer.bindHolder(position, convertView);
            if (holder == null) {
                return null;
            }
            if (holder.size > 0) {
                for (int i = 0; i < holder.size; i++) {
                    int index = holder.offset + i;
                    DataInfo<T> item = controller.getSource(index);
                    // column carries the index of the cell being bound into
                    // bindItem.
                    holder.column = i;
                    DataLog.logDebug("ListviewUploader.getView position=%s col=%s  source=%s", position, i + 1, index);
                    bindItem(position, getCount(), holder, 0, item);
                }
                // a grid row shows three cells; hide the unused ones
                if (holder.size < 3 && holder instanceof AlbumGridAdapter.GridItemHolder) {
                    AlbumGridAdapter.GridItemHolder gridHolder = (AlbumGridAdapter.GridItemHolder) holder;
                    for (int i = holder.size; i < 3; i++) {
                        gridHolder.parents[i].setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // A holder with no cells is bound once with null data.
                bindItem(position, getCount(), holder, 0, null);
            }
            return holder.itemView;
        }

        /**
         * Zero without a producer; otherwise one type per provider section.
         */
        @Override
        public int getViewTypeCount() {
            return producer == null ? 0 : producer.getProvider().getSectionCount();
        }

    }

    /**
     * The controller is destroyed first so its windows stop before the producer is detached and
     * its queue cleared. Then the adapter and scroll listener are unhooked from the view. With
     * producer and controller null, start() can run again.
     */
    public void release() {
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
        if (producer != null) {
            producer.detachSource();
            producer.clearQueue();
            producer = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (listView != null) {
            userScrollListener = null;
            listView.setOnScrollListener(null);
            listView.setAdapter(null);
            listView = null;
        }
    }

    /**
     * Installs a fresh adapter and a ListScrollListener that wraps this uploader.
     */
    protected void attachListView(ListView view) {
        listView = view;
        adapter = new ListAdapter2();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new ListScrollListener(this));
    }

    /**
     * Rebinds one cell for a source index, and ListProducer returns the result as acceptsUpload.
     * Only a missing controller gives false; a missing holder, or one that is not laid out,
     * returns true without binding.
     */
    public boolean updateItem(int sourceindex, int type) {
        if (controller == null) {
            DataLog.logDebug("ListviewUploader.updateItem mProducer=null sourindex=%s ", sourceindex);
            return false;
        }
        HolderAdapter.ViewHolder holder = producer.findSectionHolder(sourceindex);
        if (holder == null) {
            DataLog.logDebug("ListviewUploader.updateItem item=null sourindex=%s ", sourceindex);
            return true;
        }
        if (holder.laidOut == false) {
            DataLog.logDebug("ListviewUploader.updateItem sourindex=%s itemuse=%s itemPos=%s", sourceindex, holder.laidOut, holder.position);
            return true;
        }
        DataInfo<T> item = controller.getSource(sourceindex);
        // The column is the cell within the row: a holder with offset 6 updating source 8 gets
        // column 2.
        holder.column = sourceindex - holder.getOffset();
        DataLog.logDebug("ListviewUploader.updateItem:viewpos=%s sourceindex=%s type=%s updatecol=%s  innnerid=%s", holder.position, sourceindex, type, holder.column, holder.uniqueId);
        // The size passed here is the provider's total count, whereas getView passes getCount().
        bindItem(holder.position, producer.getProvider().getTotalCount(), holder, type, item);
        return true;
    }

    public boolean start(ListView listView, AbstractDataSource<T> dataSource) {
        return start(listView, dataSource, null);
    }

    /**
     * Returns false for a null view or source, or if producer or controller still exist. The
     * producer is attached to the source before the controller is initialized with it, and the
     * view is attached last so the adapter finds a ready producer. The list then jumps to the
     * source's stored position.
     */
    public boolean start(ListView listView, AbstractDataSource<T> dataSource, AbsListView.OnScrollListener userScrollListener) {
        if (dataSource == null || listView == null || producer != null || controller != null) {
            return false;
        }
        this.userScrollListener = userScrollListener;
        this.producer = new ListProducer(this, dataSource);
        this.producer.attachSource(dataSource);
        this.controller = new UploadController();
        this.controller.initialize(dataSource, producer);
        this.attachListView(listView);
        int dawPostion = dataSource.getInPosition();
        listView.setSelection(dawPostion);
        return true;
    }

    public UploadController getController() {
        return controller;
    }

    /**
     * listView is null before start() and after release().
     */
    public void scrollTo(int pos) {
        this.listView.setSelection(pos);
    }

    /**
     * Ignored once the view has been released.
     */
    @Override
    public void onRangeChanged(int index, int type) {
        if (this.listView != null) {
            updateItem(index, type);
        }
    }

    /**
     * Refreshes the row count, then requests the visible rows again, clamped to the new size, and
     * prefetches. For example, first visible 18, last 23 and size 20 give count 5; since 18+5
     * exceeds 20, from becomes 15.
     */
    @Override
    public void onSizeChanged(int size) {
        if (this.adapter != null) {
            this.adapter.refresh(size);
        }
        if (this.listView != null) {
            int from = this.listView.getFirstVisiblePosition();
            // count is at least 1, even when no rows are visible.
            int count = Math.max(this.listView.getLastVisiblePosition() - from, 1);
            if (from + count > size) {
                from = Math.max(size - count, 0);
            }
            producer.notifyRangeChanged(from, count);
            controller.prefetch();
        }
    }

    /**
     * setListener also starts the controller's windows once it has a data source.
     */
    public void register() {
        if (controller != null) {
            controller.setListener(this);
        }
    }

    /**
     * Drops the listener and stops the windows but keeps the controller, so register() can resume
     * it.
     */
    public void unregister() {
        if (controller != null) {
            controller.detach();
        }
    }

}

/*
 * Binds an AbstractDataSource to a ViewPager. start() builds a PageProducer, an UploadController
 * and a PageAdapter with a PageChangeListener, then opens the source's stored page. Pages are
 * built from producer holders and reset when destroyed. When a slot changes, onRangeChanged
 * rebinds it, running the full bind only for the current page. A size change refreshes the page
 * count and then either clamps the current page or requests and prefetches it again.
 */
package com.zenvaren.albumapp.cache2;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zenvaren.albumapp.cache2.HolderAdapter.ViewHolder;

public abstract class PageViewUploader<T> implements UploadController.UploadListener {

    protected UploadController controller;
    protected HolderAdapter producer;
    ViewPager viewPager;
    private PageAdapter adapter;
    private ViewPager.OnPageChangeListener pageListener;

    /**
     * Typed bind; it runs on every update of a laid-out holder.
     */
    protected abstract void bindItem(int position, int size, ViewHolder holder, int newtype, DataInfo<T> item);

    /**
     * Full bind; it runs before the typed bind only when updateEntity is true.
     */
    protected abstract void bindItem(int position, int size, ViewHolder holder, DataInfo<T> item);

    protected abstract ViewHolder getItem(int position);

    /**
     * Same teardown order as the list uploader: controller, then producer, then the pager's
     * adapter and page listener. Afterwards start() can run again.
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
        if (viewPager != null) {
            adapter = null;
            viewPager.setAdapter(null);
            viewPager.removeOnPageChangeListener(pageListener);
            pageListener = null;
            viewPager = null;
        }
    }

    /**
     * Only hands a resource request for sourceIndex to the controller's sliding window and binds
     * nothing itself. Returns false when there is no controller.
     */
    public boolean updateItem(int sourceIndex, int type) {
        if (controller == null) {
            return false;
        }
        return controller.update(sourceIndex, type);
    }

    /**
     * Returns false only without a controller; a missing holder, or one that is not laid out,
     * returns true. With updateEntity the full bind runs first, then the typed bind, both with the
     * provider's total as size.
     */
    protected boolean updateItem(int sourceIndex, int type, boolean updateEntity) {
        if (controller == null) {
            return false;
        }
        ViewHolder holder = producer.findSectionHolder(sourceIndex);
        if (holder == null) {
            return true;
        }
        if (holder.laidOut == false) {
            return true;
        }
        DataInfo<T> item = controller.getSource(sourceIndex);
        // The column is sourceIndex relative to the holder's offset; for example, offset 4 and
        // source 5 give 1.
        holder.column = sourceIndex - holder.getOffset();
        int size = producer.getProvider().getTotalCount();
        if (updateEntity) {
            bindItem(holder.position, size, holder, item);
        }
        bindItem(holder.position, size, holder, type, item);
        return true;

    }


    /**
     * The listener is kept so release() can remove it, since a pager holds a list of page
     * listeners.
     */
    private void attachViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        adapter = new PageAdapter();
        pageListener = new PageChangeListener(this);
        this.viewPager.setAdapter(adapter);
        this.viewPager.addOnPageChangeListener(pageListener);
    }

    /**
     * Returns false for null arguments or an uploader that has already started. The producer is
     * attached before the controller is initialized, and the pager last; scrollToPage then opens
     * the stored page.
     */
    public boolean start(ViewPager viewPager, AbstractDataSource<T> dataSource) {
        if (dataSource == null || viewPager == null || producer != null || controller != null) {
            return false;
        }
        this.producer = new PageProducer(this, dataSource);
        this.producer.attachSource(dataSource);
        this.controller = new UploadController();
        this.controller.initialize(dataSource, producer);
        this.attachViewPager(viewPager);
        int dawPostion = dataSource.getInPosition();
        this.scrollToPage(dawPostion);
        return true;
    }

    public void register() {

        if (controller != null) {
            controller.setListener(this);
        }
    }

    /**
     * Negative pages and an unattached pager are ignored. Besides moving the pager, it requests
     * and prefetches that page and does the full bind of its first source item.
     */
    public void scrollToPage(int page) {
        if (page < 0 || viewPager == null) {
            return;
        }
        viewPager.setCurrentItem(page);
        producer.notifyRangeChanged(page, 1);
        controller.prefetch();
        Range range = producer.getProvider().getBounds(page);
        updateItem(range.start, 0, true);
    }


    /**
     * The full bind runs only when the changed index equals the current page.
     */
    @Override
    public void onRangeChanged(int index, int type) {
        if (viewPager != null) {
            updateItem(index, type, index == viewPager.getCurrentItem());
        }
    }

    public void unregister() {
        if (controller != null) {
            controller.detach();
        }
    }

    /**
     * After refreshing the count, a size of 0 or less stops here. If the current page is past the
     * end, the pager moves to the last page; otherwise the current page is requested again and
     * prefetched. For example, size 5 at page 7 moves to page 4.
     */
    @Override
    public void onSizeChanged(int size) {
        DataLog.logDebug("pageviewuploader onSizeChanged %s", size);
        if (adapter != null) {
            adapter.refresh(size);
        }
        if (viewPager == null || size <= 0) {
            return;
        }
        int pos = viewPager.getCurrentItem();
        if (pos >= size) {
            viewPager.setCurrentItem(size - 1);
        } else {
            producer.notifyRangeChanged(pos, 1);
            controller.prefetch();
        }
    }

    /**
     * Null before start() or after release().
     */
    public ViewHolder getItemAt(int index) {
        return producer == null ? null : producer.findHolder(index);
    }

    /**
     * Pager adapter whose page key is the holder's view itself, as isViewFromObject checks.
     */
    class PageAdapter extends PagerAdapter {

        /**
         * -1 until first counted; refresh sets it from the provider's getSectionStart(size).
         */
        protected int cachedCount = -1;

        public void refresh(int size) {
            DataLog.logDebug("pageviewuploader notifyDataSetChanged size=%s", size);
            if (producer != null) {
                cachedCount = producer.getProvider().getSectionStart(size);
            }
            super.notifyDataSetChanged();
        }

        /**
         * Removes the page view, then resets its holder. With laidOut false, updateItem returns
         * early for it, and its position and offset become -1.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            DataLog.logDebug("MyPageAdapter.destroyItem pos=%s", position + 1);

            container.removeView((View) object);
            if (producer != null) {
                ViewHolder holder = producer.findHolder(position);
                if (holder != null) {
                    holder.onRecycle();
                    holder.laidOut = false;
                    holder.position = -1;
                    holder.offset = -1;
                }
            }
        }

        @Override
        public int getCount() {
            if (producer == null) {
                return 0;
            }
            if (cachedCount == -1) {
                cachedCount = producer.getProvider().getTotalCount();
            }
            DataLog.logDebug("pageviewuploader getCount count=%s", cachedCount);
            return cachedCount;
        }

        /**
         * Keeps PagerAdapter's default, which reports every page as unchanged, so
         * notifyDataSetChanged does not rebuild existing pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Binds a new holder with no view to reuse and inserts its view at index 0 of the
         * container. That view is returned as the page key.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (producer == null) {
                return null;
            }
            ViewHolder holder = producer.bindHolder(position, null);
            if (holder == null) {
                return null;
            }
            DataLog.logDebug("MyPageAdapter.instantiateItem pos=%s", position + 1);
            container.addView(holder.itemView, 0);
            return holder.itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void notifyDataSetChanged() {
            DataLog.logDebug("pageviewuploader notifyDataSetChanged");
            super.notifyDataSetChanged();
        }

    }

}

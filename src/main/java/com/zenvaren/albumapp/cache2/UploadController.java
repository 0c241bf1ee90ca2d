/*
 * Owns a DataSlidingWindow over the data source and a ResourceSlidingWindow that loads resources
 * for it, and forwards the latter's events to a single UploadListener. initialize() builds both
 * windows once per controller, setListener() starts them, detach() stops them and drops the
 * listener, and destroy() also releases them. prefetch() moves the loading window to the
 * uploader's current window range.
 */
package com.zenvaren.albumapp.cache2;

public class UploadController {

    protected ResourceUploader uploader = null;
    protected DataSlidingWindow cache;
    protected ResourceSlidingWindow loader;
    protected AbstractDataSource dataSource;
    protected UploadListener listener;

    public interface UploadListener {
        void onRangeChanged(int index, int type);

        void onSizeChanged(int size);
    }

    /**
     * The slot's loader object itself is returned as DataInfo. The result is null when there is no
     * window, or the slot or its loader is null.
     */
    @SuppressWarnings("unchecked")
    public <T> DataInfo<T> getSource(int index) {
        if (loader == null) {
            return null;
        }
        ResourceSlidingWindow.Slot slot = loader.getSlot(index);
        if (slot == null || slot.loader == null) {
            return null;
        }
        return (DataInfo<T>) slot.loader;
    }

    /**
     * Stops loading and releases the sliding windows.
     */
    public void destroy() {
        detach();
        if (loader != null) {
            loader.stop();
            loader.release();
            loader = null;
        }
        uploader = null;
        if (cache != null) {
            cache.stop();
            cache.clear();
            cache = null;
        }
        dataSource = null;
    }

    /**
     * Starting needs initialize() first; before that, only the listener is stored.
     */
    public void setListener(UploadListener listener) {
        this.listener = listener;
        if (dataSource == null) {
            return;
        }
        cache.start();
        loader.start();
    }

    /**
     * True means only that the request was handed to the window.
     */
    public boolean update(int sourceIndex, int type) {
        if (loader != null) {
            loader.requestResource(sourceIndex, type);
            return true;
        }
        return false;
    }

    /**
     * Fails for null arguments, a source without an item source, or a second call. The loading
     * window size is twice the uploader's window count, with a minimum of 6: a count of 5 gives
     * 10, and a count of 2 gives 6.
     */
    public boolean initialize(AbstractDataSource source, ResourceUploader uploader) {
        if (source == null || uploader == null || source.getItemSource() == null) {
            return false;
        }
        if (dataSource != null) {
            return false;
        }

        dataSource = source;
        int size = source.getSize();

        DataProvider provider = source.getProvider();
        if (provider != null) {
            provider.getSectionStart(size);
        }
        if (cache == null) {
            cache = new DataSlidingWindow(dataSource, size);
        }
        if (loader == null) {
            this.uploader = uploader;
            int windowSize = Math.max(uploader.getWindow().count * 2, 6);
            ItemSource itemSource = dataSource.getItemSource();
            loader = new ResourceSlidingWindow(cache,
                    itemSource, windowSize, itemSource.getCount(), uploader);
            loader.setListener(new ControllerListener(this));
        }

        return true;
    }


    public void detach() {
        listener = null;

        if (dataSource == null) {
            return;
        }
        cache.stop();
        loader.stop();
    }

    /**
     * Restarts only the loading window; the data window is left as it is.
     */
    public void refresh() {
        if (loader == null) {
            return;
        }
        loader.stop();
        loader.start();
    }

    /**
     * The active window matches the uploader's range exactly: start 10 and count 4 give 10 to 14.
     */
    public boolean prefetch() {
        if (uploader == null || loader == null) {
            return false;
        }
        Range range = uploader.getWindow();
        int pre = (range.count + 1) / 2;
        loader.setActiveWindow(range.start - 0, range.start + 0 + range.count);
        return true;
    }


    public AbstractDataSource getDataSource() {
        return dataSource;
    }

}

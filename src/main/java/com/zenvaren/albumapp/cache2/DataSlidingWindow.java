/*
 * Keeps a ring of slots that holds the loaded items for a window of positions in a data source,
 * and fills it from a background reload thread. setActiveWindow marks the positions in use and
 * recenters a larger content window around them; slots of positions that leave the content window
 * are reset. The reload thread asks the main looper, through runOnMainThread and WindowHandler,
 * which range to fetch, reads the size and items from the source itself, then hands the result
 * back to the main looper to be stored in slots. Range choice and result storage both run as tasks
 * on the main looper; the thread reads only mLoadedVer directly.
 */
package com.zenvaren.albumapp.cache2;

import android.os.Handler;
import android.os.Process;

import com.app.common.util.Utils;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.util.AppUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class DataSlidingWindow {

    /**
     * Starts with the given total size, a 100-slot ring and no listener. No loading happens until
     * start is called.
     */
    public DataSlidingWindow(DataSource source, int accessInfoCount) {
        mTotalSize = accessInfoCount;
        initialize(source, 100, null);
    }

    private DataSource mSource;
    private WindowListener mListener;
    private int mCapacity;
    ReloadTask reloadTask;
    private Slot[] mSlots;
    /**
     * Source version whose data the slots hold. It is -1 until the first result is applied, so the
     * first range request asks for the size to be read.
     */
    private int mLoadedVer = -1;

    /**
     * One position's item. position stores the value of the item's getSize, version records the
     * source version the item was loaded under, and failCount counts failed load attempts.
     */
    private static class Slot {
        DataInfo item;
        int position;
        int version;
        boolean loaded;
        int failCount;
        int extra;

        Slot() {
            reset();
        }

        void reset() {
            item = null;
            position = -1;
            version = -1;
            failCount = 0;
            loaded = false;
            extra = 0;
        }

        /**
         * A slot can load again only while it is unloaded and its failures do not exceed the
         * smaller of maxFail and RETRY_THRESHOLD. With maxFail 0 only slots that never failed
         * qualify; with maxFail 2, slots with up to two failures do.
         */
        public boolean canRetry(int maxFail) {
            return !isLoaded() && failCount <= Math.min(maxFail, RETRY_THRESHOLD);
        }

        public boolean isLoaded() {
            return loaded;
        }
    }

    /**
     * Active window [mActiveStart, mActiveEnd) holds the positions in use; getItem answers only
     * inside it.
     */
    private int mActiveStart = 0;
    private int mActiveEnd = 0;

    /**
     * Content window [mContentStart, mContentEnd) holds the positions kept loaded. setActiveWindow
     * makes it at most the ring's capacity long, so no two of its positions share a slot.
     */
    private int mContentStart = 0;
    private int mContentEnd = 0;
    private int mTotalSize = 0;

    public static final int MAX_WINDOW_SIZE = 100;
    public static final int RETRY_THRESHOLD = 3;
    public static final int MINIMAL_SIZE = 5;

    private ReloadOnChange mReloadOnChange = new ReloadOnChange();
    private static final int MSG_RELOAD_END = 2;
    private static final int MSG_RELOAD_START = 1;
    static final int MSG_UPDATE_CONTENT = 3;
    static final int MSG_RELOAD_INFO = 4;

    Handler handler;

    /**
     * Posts a FutureTask to the handler as MSG_UPDATE_CONTENT, where WindowHandler runs it on the
     * main looper, and blocks the caller in get until it finishes. An interrupt makes this return
     * null; an exception from the callable is rethrown wrapped in a RuntimeException.
     */
    private <V> V runOnMainThread(Callable<V> callable) {
        FutureTask<V> task = new FutureTask<V>(callable);
        handler.sendMessage(handler.obtainMessage(MSG_UPDATE_CONTENT, task));
        V result = null;
        try {
            result = task.get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        }

        return result;
    }

    private class LoadRange {
        public int start, count;
    }

    private class LoadInfoTask implements Callable {
        private final int version;

        public LoadInfoTask(int version) {
            this.version = version;
        }

        /**
         * Returns the first contiguous run in [start, end) of slots that need loading. A slot
         * needs loading when its version differs or it can still retry under maxFail, and the scan
         * stops at the first settled slot after a run has begun. Example: over positions 10..14,
         * where 10 and 11 are settled, 12 and 13 need loading and 14 is settled, the result is
         * start 12, count 2. Returns null when no slot in the range needs loading.
         */
        private LoadRange findRange(int start,
                                    int end, int maxFail) {
            int first = end;
            int count = 0;
            for (int i = start; i < end; ++i) {
                Slot slot = mSlots[i % mCapacity];
                if (slot.version == version && !slot.canRetry(maxFail)) {
                    if (count > 0) {
                        break;
                    }
                } else {
                    ++count;
                    if (i < first) {
                        first = i;
                    }
                }
            }
            if (count <= 0) {
                return null;
            }

            LoadRange range = new LoadRange();
            range.count = count;
            range.start = first;

            return range;
        }

        /**
         * Caps how many positions one reload fetches.
         */
        private static final int MAX_LOAD_COUNT = 30;

        /**
         * Runs on the main looper and decides what the reload thread fetches next, or returns null
         * when nothing needs loading.
         */
        public LoadResult buildInfo() {
            LoadResult info = new LoadResult();

            // When the version differs from the loaded one, the request carries totalSize -1 so
            // the thread reads the size first. It covers up to 30 positions from the start of the
            // active window, or of the content window when the active window is empty, without
            // looking at slot state.
            if (mLoadedVer != version) {
                info.totalSize = -1;
                info.version = version;
                info.start = mContentStart;
                if (mActiveEnd > mActiveStart) {
                    info.start = mActiveStart;
                    info.count = Math.min(MAX_LOAD_COUNT, mActiveEnd - mActiveStart);
                } else {
                    info.count = Math.min(MAX_LOAD_COUNT, mContentEnd - mContentStart);
                }

                if (info.count <= 0) {
                    info.count = 0;
                }

                return info;
            }

            LoadRange range = null;
            // Tries looser retry limits in turn: pass 0 picks only slots that never failed, so
            // fresh positions load before failed ones. Within each pass the active window is
            // searched first, then the content part before it, then the part after it.
            for (int i = 0; i < RETRY_THRESHOLD; ++i) {
                range = findRange(mActiveStart, mActiveEnd, i);
                if (range != null) {
                    DataLog.logDebug("DataSlidingWindow.UpdateInfo (active ) (%s-%s) (%s-%s) load(%s-%s)  maxfail=%s",
                            mActiveStart, mActiveEnd, mContentStart,
                            mContentEnd, range.start,
                            range.count, i);
                    break;
                }
                range = findRange(mContentStart, mActiveStart, i);
                if (range != null) {
                    DataLog.logDebug("DataSlidingWindow.UpdateInfo (contentstart-active) (%s-%s) (%s-%s) load(%s-%s)  maxfail=%s",
                            mActiveStart, mActiveEnd, mContentStart,
                            mContentEnd, range.start,
                            range.count, i);
                    break;
                }
                range = findRange(mActiveEnd, mContentEnd, i);
                if (range != null) {
                    DataLog.logDebug("DataSlidingWindow.UpdateInfo (activeend-mContentEnd) (%s-%s) (%s-%s) load(%s-%s)  maxfail=%s",
                            mActiveStart, mActiveEnd, mContentStart,
                            mContentEnd, range.start,
                            range.count, i);
                    break;
                }
            }

            if (range == null || range.count == 0) {
                return null;
            }

            info.version = version;
            info.totalSize = mTotalSize;
            info.start = range.start;
            // A run longer than 30 positions loads in pieces, because the thread loops again and
            // the next call finds the remaining slots.
            info.count = Math.min(MAX_LOAD_COUNT, range.count);
            return info;
        }

        @Override
        public Object call() {
            return buildInfo();
        }
    }

    private static class LoadResult {
        public int version;
        public int start;
        public int count;
        public int totalSize;
        public ArrayList<DataInfo> items;
    }

    private class ApplyResultTask implements Callable<Void> {
        private LoadResult result;
        public ApplyResultTask(LoadResult result) {
            this.result = result;
        }

        /**
         * Runs on the main looper with the result that the reload thread filled in.
         */
        public Void applyResult() {
            LoadResult result = this.result;
            // A negative size means the size could not be read, so a full reload is scheduled 500
            // ms later and nothing else changes.
            if (result.totalSize < 0) {
                handler.sendEmptyMessageDelayed(MSG_RELOAD_INFO, 500);
                return null;
            }
            // Records the version now held by the slots, so later buildInfo calls take the
            // per-slot path.
            mLoadedVer = result.version;

            if (mTotalSize != result.totalSize) {
                DataLog.logDebug("DataSlidingWindow.UpdateContent  size=%s newsize=%s",
                        mTotalSize, result.totalSize);
                mTotalSize = result.totalSize;

                if (mListener != null) {
                    mListener.onSizeChanged(mTotalSize);
                }

                // A smaller size shrinks both windows so neither extends past the last position.
                // Example: content 150..250 with a new size of 200 becomes 150..200.
                if (mContentEnd > mTotalSize) {
                    mContentEnd = mTotalSize;
                    if (mContentStart > mContentEnd) {
                        mContentStart = mContentEnd;
                    }
                }

                if (mActiveEnd > mTotalSize) {
                    mActiveEnd = mTotalSize;
                    if (mActiveStart > mActiveEnd) {
                        mActiveStart = mActiveEnd;
                    }
                }
            }

            if (result.count == 0) {
                return null;
            }

            ArrayList<DataInfo> infoList = result.items;
            // Only positions inside both the fetched range and the current content window are
            // touched, since the window may have moved while the thread was fetching.
            int i = Math.max(result.start, mContentStart);
            int end = Math.min(result.start + result.count, mContentEnd);

            // With no items, every slot in range is cleared and its failure count is raised.
            // Another full reload is scheduled 500 ms later only if some slot is still under
            // RETRY_THRESHOLD failures.
            if (infoList == null || infoList.isEmpty()) {
                boolean retry = false;
                for (int index = i; index < end; ++index) {
                    int modIndex = index % mCapacity;
                    Slot slot = mSlots[modIndex];
                    if (slot == null) {
                        continue;
                    }
                    slot.item = null;
                    slot.loaded = false;
                    slot.version = mLoadedVer;
                    slot.position = -1;
                    slot.failCount += 1;

                    if (!retry && slot.failCount < RETRY_THRESHOLD) {
                        retry = true;
                    }
                }

                DataLog.logDebug("DataSlidingWindow.UpdateContent fail " +
                        "start=%s " +
                        "end=%s", i, end);

                if (retry) {
                    handler.sendEmptyMessageDelayed(MSG_RELOAD_INFO, 500);
                }

            } else {
                int loadedEnd = Math.min(result.start + infoList.size(), mContentEnd);
                // Example: i 0 and loadedEnd 9 give mid 3, so positions 3..5 bind first, then 2,
                // 1, 0, then 6..8.
                int mid = (loadedEnd - i) / 3;
                int j;
                // bind the middle third first, then the head backwards, then the tail
                if ((loadedEnd - i) > 3) {
                    for (j = i + mid; j < loadedEnd - mid; ++j) {
                        bindItem(j);
                    }
                    for (j = i + mid - 1; j >= i; --j) {
                        bindItem(j);
                    }
                    for (j = loadedEnd - mid; j < loadedEnd; ++j) {
                        bindItem(j);
                    }
                } else {
                    for (j = i; j < loadedEnd; ++j) {
                        bindItem(j);
                    }
                }

                // When the source returned fewer items than asked, the tail is cleared and
                // counted as a failure.
                for (j = loadedEnd; j < end; ++j) {
                    int offset = j % mCapacity;
                    Slot slot = mSlots[offset];
                    if (slot == null) {
                        continue;
                    }

                    slot.item = null;
                    slot.version = mLoadedVer;
                    slot.position = -1;
                    slot.loaded = false;
                    slot.failCount += 1;
                }
            }

            return null;
        }

        /**
         * The item comes from index i - result.start, which stays inside result.items because i
         * starts no lower than result.start and stays below result.start plus the list size.
         */
        protected void bindItem(int i) {
            int index = i % mCapacity;
            Slot slot = mSlots[index];
            if (slot == null) {
                return ;
            }

            DataInfo info = result.items.get(i - result.start);
            int loadImgId = info.getSize();
            // A slot is rewritten only when its version or its stored getSize value differs. The
            // listener hears onItemLoaded only for positions inside the active window.
            if (slot.version != mLoadedVer || slot.position != loadImgId) {
                slot.item = info;
                slot.version = mLoadedVer;
                slot.position = loadImgId;
                slot.failCount = 0;
                slot.loaded = true;

                if (mListener != null && i >= mActiveStart && i < mActiveEnd) {
                    mListener.onItemLoaded(i);
                }
            }
        }

        @Override
        public Void call() {
            return applyResult();
        };
    }

    /**
     * start registers this with the source, and any change, whatever its range, asks the reload
     * thread for a full reload.
     */
    private class ReloadOnChange implements DataChangeListener {

        @Override
        public void onDataChanged(AbstractDataSource source, int start, int end) {
            if (reloadTask != null) {
                reloadTask.requestReload();
            }
        }
    }

    /**
     * Moves the content window and resets the slots of positions that left it. With no overlap
     * every old slot is reset; otherwise only the old head before start and the old tail after end
     * are reset. Example: moving from 100..200 to 150..250 resets positions 100..149. A non-empty
     * new window then asks the reload thread to reload.
     */
    private void setContentWindow(int start, int end) {
        if (start == mContentStart && end == mContentEnd) {
            return;
        }

        int oldEnd = mContentEnd;
        int oldStart = mContentStart;
        synchronized (this) {
            mContentStart = start;
            mContentEnd = end;
        }
        DataLog.logDebug("DataSlidingWindow.setContentWindow %s %s", start, end);

        if (start >= oldEnd || oldStart >= end) {
            for (int i = oldStart; i < oldEnd; ++i) {
                clearSlot(i % mCapacity);
            }
        } else {
            for (int i = oldStart; i < start; ++i) {
                clearSlot(i % mCapacity);
            }

            for (int i = end; i < oldEnd; ++i) {
                clearSlot(i % mCapacity);
            }
        }

        if (mContentEnd > mContentStart && reloadTask != null) {
            reloadTask.requestReloadAt(mContentStart);
        }
    }

    private void clearSlot(int index) {
        Slot slot = mSlots[index];
        slot.reset();
    }

    /**
     * Returns null outside the active window. Inside it, returns the slot's item, which is null
     * until that position has loaded.
     */
    public DataInfo getItem(int index) {
        if (!isActive(index)) {
            DataLog.logError("Dataloader no active index: %s  [%s,%s)",
                    index, mActiveStart, mActiveEnd);
            return null;
        }

        return mSlots[index % mSlots.length].item;
    }

    /**
     * Stops the reload thread, detaches the change listener, empties the active window and resets
     * every slot; the content window bounds stay as they were.
     */
    public void clear() {
        stop();
        mReloadOnChange = null;
        mActiveStart = 0;
        mActiveEnd = 0;

        for (int i = 0; i < mSlots.length; ++i) {
            clearSlot(i);
        }
    }

    /**
     * The assertion requires 0 <= active <= end <= total size, and a span no longer than the ring.
     */
    public void setActiveWindow(int active, int end) {
        if (active == mActiveStart && end == mActiveEnd) {
            return;
        }
        Utils.assertTrue(active >= 0 && active <= end
                && end - active <= mSlots.length && end <= mTotalSize);

        int length = mSlots.length;
        mActiveStart = active;
        mActiveEnd = end;
        DataLog.logDebug("DataSlidingWindow.setActiveWindow %s %s", mActiveStart, mActiveEnd);

        // An empty active window leaves the content window unchanged.
        if (mActiveStart == mActiveEnd) {
            return;
        }

        // Centers a ring-sized content window on the active midpoint, clamped to [0, total -
        // capacity]. Example: with capacity 100 and total 500, active 200..220 gives content
        // 160..260, and active 480..500 gives 400..500.
        int start = AppUtil.clamp((active + end) / 2 - length / 2, 0,
                Math.max(0, mTotalSize - length));
        int contentEnd = Math.min(start + length, mTotalSize);

        // The content window moves only when it no longer covers the active window or its start
        // would shift by more than 25, so small scrolls keep their loaded slots.
        if (mContentStart > active || mContentEnd < end
                || Math.abs(start - mContentStart) > 25) {
            setContentWindow(start, contentEnd);
        }
    }

    /**
     * Background loader. pending starts true, so the first pass loads without a request;
     * requestReload and requestReloadAt set it again and wake a waiting loop.
     */
    class ReloadTask extends Thread {
        private volatile boolean running = true;
        private volatile boolean pending = true;
        private boolean loading = false;
        /**
         * A value of -1 selects a full reload that reads the source version. Any other value keeps
         * mLoadedVer, so only per-slot gaps load, and the value persists until the next request.
         */
        private int requestedStart = -1;
        private Object lock = new Object();
        private boolean ready = false;

        ReloadTask() {
            super("DataSlidingWindow.ReloadTask");
        }

        /**
         * Posts MSG_RELOAD_START or MSG_RELOAD_END only when the state flips. WindowHandler's
         * switch takes no action for either message.
         */
        private void setLoading(boolean loading) {
            if (this.loading != loading) {
                this.loading = loading;
                handler.sendEmptyMessage(loading ? MSG_RELOAD_START
                        : MSG_RELOAD_END);
            }
        }

        private void awaitReady() {
            synchronized (lock) {
                try {
                    if (!ready) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    // ignored.
                }
            }
        }

        public synchronized void requestReload() {
            pending = true;
            requestedStart = -1;
            notifyAll();
        }

        public synchronized void requestReloadAt(int start) {
            pending = true;
            requestedStart = start;
            notifyAll();
        }

        /**
         * Clears running, waits in awaitReady until run has set ready, then wakes the loop if it
         * is waiting on this monitor, so the loop sees running as false and exits.
         */
        public synchronized void cancel() {
            running = false;
            awaitReady();
            notifyAll();
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // Set when the last request found nothing, asked for zero positions, or failed to read
            // the size. With no pending request, the loop then sleeps.
            boolean nothingToLoad = false;
            synchronized (lock) {
                ready = true;
                lock.notifyAll();
            }

            while (running) {
                synchronized (this) {
                    // The loop sleeps only while running, with no pending request, after a pass
                    // that found nothing; otherwise it consumes the pending flag and loads.
                    if (running && !pending && nothingToLoad) {
                        setLoading(false);
                        Utils.waitWithoutInterrupt(this);
                        continue;
                    } else {
                        pending = false;
                    }
                }

                if (!running) {
                    break;
                }

                setLoading(true);
                int version = mLoadedVer;
                // A full reload asks the source for its current version; a mismatch with
                // mLoadedVer makes buildInfo request the size.
                if (requestedStart == -1) {
                    version = mSource.getVersion();
                }
                if (!running) {
                    break;
                }
                // Range choice runs on the main looper, the same looper where applyResult writes
                // slot state.
                LoadResult result = (LoadResult) runOnMainThread(new LoadInfoTask(version));
                if (result == null) {
                    nothingToLoad = true;
                    continue;
                } else {
                    nothingToLoad = false;
                }

                DataLog.logDebug("DataSlidingWindow. reload start=%s count=%s ver=%s  all=%s",
                        result.start, result.count, result.version, result.totalSize);

                nothingToLoad = result.count <= 0;

                // Source reads happen on this thread. An exception is logged and leaves the size
                // at -1 or the items null, which applyResult treats as a failed size read or an
                // empty load.
                try {
                    if (result.totalSize < 0) {
                        result.totalSize = mSource.getSize();
                    }
                    if (result.count > 0) {
                        result.items = mSource.getItems(result.start,
                                result.count);
                    }
                } catch (Exception e) {
                    DataLog.logError("ReloadTask error :" + e.toString());
                }
                // A failed size read waits for the retry that applyResult posts.
                if (result.totalSize < 0) {
                    nothingToLoad = true;
                }
                if (!running) {
                    break;
                }
                DataLog.logDebug("DataSlidingWindow. UpdateContent start=%s count=%s ver=%s  realcount=%s",
                        result.start, result.count, result.version, result.items != null ? result.items.size() : "-1");
                // Waits for the result to be applied before the next pass, so two results are
                // never applied at the same time.
                runOnMainThread(new ApplyResultTask(result));
            }

            setLoading(false);
        }
    }

    /**
     * Capacities of 5 or less fall back to MAX_WINDOW_SIZE. The handler is bound to the
     * application's main looper, where range choice and result storage run.
     */
    private void initialize(DataSource source, int capacity,
            WindowListener listener) {
        mSource = source;
        Utils.assertTrue(mSource != null);

        capacity = capacity > MINIMAL_SIZE ? capacity : MAX_WINDOW_SIZE;
        mCapacity = capacity;
        mSlots = new Slot[capacity];
        for (int i = 0; i < capacity; i++) {
            mSlots[i] = new Slot();
        }

        handler = new WindowHandler(this, AlbumApplication.getInstance().getMainLooper());
    }

    public void setListener(WindowListener listener) {
        mListener = listener;
    }

    /**
     * Registers for source changes and starts the reload thread, or asks an existing thread for a
     * full reload.
     */
    public void start() {
        mSource.addListener(mReloadOnChange);
        if (reloadTask == null) {
            reloadTask = new ReloadTask();
            reloadTask.start();
        } else {
            reloadTask.requestReload();
        }
    }

    public boolean isActive(int index) {
        return index >= mActiveStart && index < mActiveEnd;
    }

    /**
     * Cancels and drops the reload thread, so the next start creates a new one.
     */
    public void stop() {
        if (reloadTask != null) {
            reloadTask.cancel();
            reloadTask = null;
        }
        mSource.removeListener(mReloadOnChange);
    }

    public int getTotalSize() {
        return mTotalSize;
    }

    public static interface WindowListener {
        public void onSizeChanged(int size);
        public void onItemLoaded(int index);
    }
}

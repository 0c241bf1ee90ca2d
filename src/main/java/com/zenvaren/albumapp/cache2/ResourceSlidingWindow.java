/*
 * Keeps a fixed-size ring of slots over a range of items from a DataSlidingWindow, loads typed
 * resources for each slot on the application thread pool and hands finished results to a
 * ResourceUploader. Callers move the active (visible) range with setActiveWindow. A wider content
 * range of the same size as the slot array is centered around it; items entering that range get a
 * prepared slot and items leaving it are cancelled and freed. Item i always lives at slots[i %
 * slots.length]. pendingCount counts loads still running inside the active range, and until it
 * reaches zero the loads for the surrounding content slots are held back.
 */
package com.zenvaren.albumapp.cache2;

import android.os.Handler;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class ResourceSlidingWindow implements DataSlidingWindow.WindowListener {
    ItemSource itemSource;
    private Handler handler = null;

    // mContentStart 旧的起始位置，mContentEnd 旧的结束位置
    int contentStart = 0;
    int contentEnd = 0;

    private int activeStart = 0; // 当前显示图片范围
    int activeEnd = 0;

    /**
     * Item count reported by the data window; it caps the active and content ranges and is updated
     * by onSizeChanged.
     */
    int totalCount;

    SlidingWindowListener windowListener;

    private com.a.a.c.e executor;
    /**
     * Type loaded by each slot's mainLoader; requests for any other type go through a slot's
     * subLoaders.
     */
    private int mainType;

    private ResourceUploader uploader;
    private DataSlidingWindow source;

    /**
     * Loads left running in the active range, counted by refreshPending and decremented in
     * updateEntry as active results arrive.
     */
    private int pendingCount = 0;
    /**
     * Ring buffer indexed by item index modulo length; entries stay null until prepareSlotContent
     * creates them, and a Slot's slotIndex says which item currently occupies it.
     */
    private Slot[] slots;

    /**
     * Set by start and cleared by stop; while false, window moves only record the range, nothing
     * is notified and loader results are ignored.
     */
    boolean active = false;

    public ResourceSlidingWindow(DataSlidingWindow dataWindow, ItemSource<?> itemSource, int capacity,
                                 int type, ResourceUploader listener) {
        this.itemSource = itemSource;   // todo ? 没用到？
        initialize(dataWindow, capacity, type, listener);
    }

    /**
     * Per-item state: loader is the DataInfo taken from the data window, result is the last
     * main-type result, and the loaders started for it.
     */
    public static class Slot {
        public int slotIndex;
        public DataInfo loader;
        /**
         * Cleared by prepareSlotContent and filled by updateEntry for the main type; a non-empty
         * result makes refreshPending skip this slot.
         */
        public ViewState result;
        /**
         * Type of the latest delivered result, passed to the uploader when notifyEntry re-sends
         * it.
         */
        public int slotType;
        
        private ContentLoader mainLoader;
        /**
         * Keyed by resource type; freeSlotMainContent keeps the keys but nulls the values, and
         * requestResource recreates a loader for such a key.
         */
        private HashMap<Integer, ContentLoader> subLoaders = new HashMap<Integer, ContentLoader>();
    }

    /**
     * Half-open range: activeStart is inside, activeEnd is not.
     */
    public boolean isActive(int indx) {
        return indx >= activeStart && indx < activeEnd;
    }

    public void setListener(SlidingWindowListener listener) {
        windowListener = listener;
    }

    /**
     * Slots must be prepared first because prepareSlotContent creates the main loaders that
     * refreshPending then starts.
     */
    public void start() {
        active = true;
        for (int i = contentStart, n = contentEnd; i < n; ++i) {
            prepareSlotContent(i);
        }
        refreshPending();
    }

    /**
     * Example: active range 10..20; if every active slot already has a result the count is 0 and
     * the loads around it start, otherwise those outer loads are cancelled so visible items get
     * the thread pool first.
     */
    final void refreshPending() {
        // Reset pending count
        pendingCount = 0;
        for (int i = activeStart, n = activeEnd; i < n; ++i) {
            pendingCount += requestSlotResource(i, -111);
        }
        if (pendingCount == 0) {
            releaseOutsideSlots();
        } else {
            releaseOutsideContent();
        }
    }

    // clear request
    private void releaseOutsideContent() {
        // Example: content 0..30, active 10..20 gives gap 10, walking outward from both edges at
        // once; indices beyond the content range are ignored by clearSlot.
        int gap = Math.max(contentEnd - activeEnd, activeStart - contentStart);
        for (int i = 0; i < gap; ++i) {
            clearSlot(activeEnd + i);
            clearSlot(activeStart - 1 - i);
        }
    }

    /**
     * Only cancels the loaders and keeps them in the slot, so a later requestSlotResource can
     * start them again.
     */
    private void clearSlot(int slotIndex) {
        if (slotIndex < contentStart || slotIndex >= contentEnd) {
            return;
        }

        Slot slot = slots[slotIndex % slots.length];
        if (slot.mainLoader != null) {
            slot.mainLoader.cancel();
        }

        for (ContentLoader subLoader : slot.subLoaders.values()) {
            if (subLoader != null) {
                subLoader.cancel();
            }
        }
    }

    // add request
    private int requestSlotResource(int slotIndex, int type) {
        // Returns how many loaders are still loading afterwards. The -111 value starts the main
        // loader and every sub loader; any other value starts only the loaders of that type.
        if (slotIndex < contentStart || slotIndex >= contentEnd) {
            return 0;
        }

        boolean jobLimitation;
        int count = 0;
        Slot slot = slots[slotIndex % slots.length];
        // A slot whose data window item was null has nothing to load from.
        if (slot.loader == null) {
            return 0;
        }

        if (type == -111) {
            if (slot.result != null && !slot.result.isEmpty()) {// 任务未完成
                return 0;
            } else {
                jobLimitation = false;// 无缩略图加载任务：主任务或附属任务
            }
            if (slot.mainLoader != null) {
                jobLimitation = slot.mainLoader.start();
                if (slot.mainLoader.isLoading()) {
                    count++;
                }
            }
            for (ContentLoader subLoader : slot.subLoaders.values()) {
                if (null != subLoader) {
                    jobLimitation = subLoader.start();
                    if (subLoader.isLoading()) {
                        count++;
                    }
                }
            }

            // jobLimitation holds only the return of the last start() call and only gates this
            // debug log.
            if (jobLimitation) {
                DataLog.logDebug("requestSlotResource 任意请求 slotindex=%s,type=%s count=%s ", slotIndex,
                        type, count);
            }
            return count;
        }

        // A type already held non-empty by the DataInfo needs no load.
        ViewState viewState = slot.loader.getResource(type);
        if(null != viewState && !viewState.isEmpty()) {
            return 0;
        }

        if (null != slot.mainLoader && type == mainType) {
            slot.mainLoader.start();
            if (slot.mainLoader.isLoading()) {
                count++;
            }
        }
        
        for (ContentLoader subLoader : slot.subLoaders.values()) {
            if (null != subLoader && subLoader.getType() == type) {
                subLoader.start();
                if (subLoader.isLoading()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns true when at least one loader of the type is running afterwards. Main-type requests
     * reuse the slot's main loader; other types get a sub loader created on demand.
     */
    public boolean requestResource(int slotIndex, int type) {
        if (slotIndex >= contentEnd || slotIndex < contentStart)
            return false;

        if (mainType == type) {
            return requestSlotResource(slotIndex, type) > 0;
        }
        Slot slot = slots[slotIndex % slots.length];
        ContentLoader ContentLoader;
        // 存在该类型的资源
        if (slot.subLoaders.containsKey(type)) { // 存在loader
            ContentLoader = slot.subLoaders.get(type);
            if (null == ContentLoader) {// loader为null
                ContentLoader = new ContentLoader(slotIndex, slot.loader, type);
                slot.subLoaders.put(type, ContentLoader);
            }
        } else {// 不存在该loader
            // New types are refused once three are registered; a type whose key is still present,
            // even with a null value, can still be loaded.
            if (slot.subLoaders.size() >= 3) {// 当前资源已取，尝试失败
                return false;
            }
            ContentLoader = new ContentLoader(slotIndex, slot.loader, type);
            slot.subLoaders.put(type, ContentLoader);
        }
        return requestSlotResource(slotIndex, type) > 0;
    }

    /**
     * Registers as the data window's listener so onSizeChanged and onItemLoaded reach this class.
     * A capacity of zero or less becomes 1, which keeps the modulo indexing valid.
     */
    private void initialize(DataSlidingWindow source, int capacity, int type, ResourceUploader listener) {
        source.setListener(this);
        this.source = source;
        mainType = type;
        totalCount = source.getTotalSize();
        if (capacity <= 0) {
            capacity = 1;
        }
        slots = new Slot[capacity];
        handler = new SlidingWindowHandler(this, AlbumApplication.getInstance().getMainLooper());
        executor = AlbumApplication.getInstance().getThreadPool();
        if (null != listener) {
            uploader = listener;
        } else {
            // Without a given uploader a PassThroughUploader wrapping this window is used.
            uploader = new PassThroughUploader(this);
        }
    }

    /**
     * Frees only the main content, so sub loader types stay registered. Removing message 0 drops
     * results that loaders posted but the handler has not yet handled.
     */
    public void stop() {
        active = false;
        uploader.clearQueue();
        for (int i = contentStart, n = contentEnd; i < n; ++i) {
            freeSlotMainContent(i);
        }
        if (null != handler) {
            handler.removeMessages(0);
        }
    }

    /**
     * Iterates array positions; for i below slots.length, i % length is i, so every entry is
     * visited once.
     */
    public void release() {
        source = null;
        for (int i = 0; i < slots.length; ++i) {
            freeSlotContent(i, true);
        }
        windowListener = null;
    }

    // Cancels all Content under the given slot index. 取消该槽下的所有资源与请求
    void freeSlotContent(int slotIndex, boolean disableCache) {
        DataLog.logDebug("resourceSlidingwindow.freeSlotContent slot=%s", slotIndex);
        Slot slot = slots[slotIndex % slots.length];
        if (null == slot) {
            return;
        }

        if (null != slot.mainLoader) {
            slot.mainLoader.cancel();
            slot.mainLoader = null;
        }
        for (ContentLoader loader : slot.subLoaders.values()) {
            if (null != loader) {
                loader.cancel();
            }
        }

        // Dropping the keys also resets the three-type cap for this slot.
        slot.subLoaders.clear();

        if (null != slot.loader) {
            slot.loader.setCacheEnabled(disableCache);
            slot.loader = null;
        }
        // -1 marks the entry as unoccupied so getSlot rejects it.
        slot.slotIndex = -1;
    }

    /* 取消该槽下的所有主资源请求，保留已完成资源回调 */
    private void freeSlotMainContent(int slotIndex) {
        DataLog.logDebug("resourceSlidingwindow.freeSlotMainContent slot=%s", slotIndex);
        Slot slot = slots[slotIndex % slots.length];

        if (null != slot.mainLoader) {
            slot.mainLoader.cancel();
            slot.mainLoader = null;
        }

        for (Map.Entry<Integer, ContentLoader> entryData : slot.subLoaders.entrySet()) {
            ContentLoader loader = entryData.getValue();
            if (null != loader) {
                loader.cancel();
                entryData.setValue(null);
            }
        }

        if (null != slot.loader) {
            slot.loader.setCacheEnabled(false);
            slot.loader = null;
        }
        slot.slotIndex = -1;
    }

    /**
     * Reuses the ring entry's Slot object and points it at the item's DataInfo; subLoaders are
     * left untouched, so callers free a slot first when it held another item.
     */
    final void prepareSlotContent(int slotIndex) {
        DataLog.logDebug("resourceSlidingwindow.prepareSlotContent slot=%s", slotIndex);
        Slot slot = slots[slotIndex % slots.length];
        if (null == slot) {
            slot = new Slot();
        }
        DataInfo Info = source.getItem(slotIndex);
        slot.slotIndex = slotIndex;
        slot.loader = Info;
        slot.slotType = mainType;
        slot.result = null;
        if (null != slot.loader) {
            slot.mainLoader = new ContentLoader(slotIndex, slot.loader, mainType);
        }
        // Needed when the Slot was newly created above.
        slots[slotIndex % slots.length] = slot;
    }

    /**
     * Freeing must come before preparing because a leaving index and an entering index can share a
     * ring entry. Example with 10 slots moving from 0..10 to 5..15: items 0..4 are freed, then
     * items 10..14 are prepared into those same entries.
     */
    private void setContentWindow(int contentStart, int contentEnd) {
        if (contentStart == this.contentStart && contentEnd == this.contentEnd) {
            return;
        }
        DataLog.logDebug("resourceSlidingwindow.setContentWindow %s, %s, active=%s ", contentStart, contentEnd,
                active);
        if (!active) {
            // In the inactive case, we just change the range.
            this.contentStart = contentStart;
            this.contentEnd = contentEnd;
            // The data window's range is updated before preparing, so getItem is asked about
            // indices inside its new window.
            source.setActiveWindow(contentStart, contentEnd);
            return;
        }

        // Ranges that do not overlap share no slots, so the old range is freed entirely and the
        // new one prepared from scratch.
        if (contentStart >= this.contentEnd || this.contentStart >= contentEnd) {
            // No overlap
            for (int i = this.contentStart, n = this.contentEnd; i < n; ++i) {
                freeSlotContent(i, true);
            }
            source.setActiveWindow(contentStart, contentEnd);
            for (int i = contentStart; i < contentEnd; ++i) {
                prepareSlotContent(i);
            }
            this.contentStart = contentStart;
            this.contentEnd = contentEnd;
            return;
        }

        if (this.contentStart < contentStart) {
            for (int i = this.contentStart; i < contentStart; ++i) {
                freeSlotContent(i, true);
            }
        }
        if (contentEnd < this.contentEnd) {
            for (int i = contentEnd, n = this.contentEnd; i < n; ++i) {
                freeSlotContent(i, true);
            }
        }

        source.setActiveWindow(contentStart, contentEnd);

        if (contentStart < this.contentStart) {
            for (int i = contentStart; i < this.contentStart; ++i) {
                prepareSlotContent(i);
            }
        }
        if (this.contentEnd < contentEnd) {
            for (int i = this.contentEnd; i < contentEnd; ++i) {
                prepareSlotContent(i);
            }
        }

        this.contentStart = contentStart;
        this.contentEnd = contentEnd;
    }

    /**
     * Request ends are clamped to 0..totalCount and an empty result is rejected with a log.
     * Example: 20 slots, target 30..40, totalCount 100: start = clamp(30 - (20 - 10 + 1) / 2, 0,
     * 80) = 25 and end = min(45, 100) = 45, so content 25..45 surrounds the active range.
     */
    public void setActiveWindow(int requestStart, int requestEnd) {
        int targetStart = Math.max(0, requestStart);
        int targetEnd = Math.min(totalCount, requestEnd);

        if (targetEnd <= targetStart) {
            DataLog.logError("setActiveWindow fail (%s-%s) (%s, %s), %s, %s", requestStart, requestEnd, targetStart,
                    targetEnd, slots.length, totalCount);
            return;
        }

        // Runs before the unchanged-range check, so a range as wide as the ring grows it even when
        // the range itself is unchanged.
        if (targetEnd - targetStart >= slots.length) {
            adjustCacheSize(targetStart, targetEnd);
        }

        if (activeStart == targetStart && activeEnd == targetEnd) {
            return;
        }

        DataLog.logDebug("resourceSlidingwindow.setActiveWindow %s, %s, %s, %s", targetStart, targetEnd, slots.length,
                totalCount);

        // Read after adjustCacheSize, so the centering math uses the resized length.
        Slot[] slots = this.slots;
        // Change active start and end
        activeStart = targetStart;
        activeEnd = targetEnd;

        // Center the content window around the active window
        int start = AppUtil.clamp(targetStart - (slots.length - (targetEnd - targetStart) + 1) / 2,
                0, Math.max(0, totalCount - slots.length));
        int end = Math.min(slots.length + start, totalCount);
        setContentWindow(start, end);

        // Already-loaded results are queued to the uploader before new loads start.
        notifyWindowChanged();
        if (active) {
            refreshPending();
        }
    }

    /**
     * Re-queues every stored result, visible slots first and then outward from the active edges,
     * so the uploader receives nearest items earliest.
     */
    private void notifyWindowChanged() {
        if (!active) {// 当前没有激活，则退出
            return;
        }

        uploader.clearQueue();
        for (int i = activeStart, n = activeEnd; i < n; ++i) {
            notifyEntry(i);
        }
        int range = Math.max(contentEnd - activeEnd, activeStart - contentStart);
        for (int i = 0; i < range; ++i) {
            notifyEntry(activeEnd + i);
            notifyEntry(activeStart - 1 - i);
        }
    }

    private void notifyEntry(int slotIndex) {
        if (slotIndex >= contentEnd || slotIndex < contentStart) {
            return;
        }
        Slot resourceEntry = slots[slotIndex % slots.length];
        if (resourceEntry == null || resourceEntry.result == null) {
            return;
        }
        uploader.addResource(slotIndex, resourceEntry.slotType, resourceEntry.result);
    }

    /**
     * Starts loads for the content slots outside the active range, nearest to the active edges
     * first.
     */
    private void releaseOutsideSlots() {
        int gap = Math.max(contentEnd - activeEnd, activeStart - contentStart);
        for (int i = 0; i < gap; ++i) {
            requestSlotResource(activeEnd + i, -111);
            requestSlotResource(activeStart - 1 - i, -111);
        }
    }

    /**
     * Example: width 20 with 20 slots gives t = 40 and a new array of 45; width 60 caps t at 50,
     * giving 55. Only content-range entries are moved to their new positions, and other entries
     * stay null until prepareSlotContent creates them.
     */
    private void adjustCacheSize(int targetStart, int targetEnd) {
        int t = Math.min((targetEnd - targetStart) * 2, 50);
        if (slots.length < t) {
            DataLog.logDebug("adjustCacheSize newsize=%s old=%s", t + 5, slots.length);
            Slot[] arr = new Slot[t + 5];
            for (int i = contentStart; i < contentEnd; ++i) {
                arr[i % arr.length] = slots[i % slots.length];
            }
            slots = arr;
        }
    }

    /**
     * The listener hears the new count before the ends are truncated; contentStart and activeStart
     * are not adjusted when the size shrinks.
     */
    @Override
    public void onSizeChanged(int newSize) {
        if (totalCount == newSize) {
            return;
        }
        totalCount = newSize;
        if (null != windowListener) {
            windowListener.onContentChanged(totalCount);
        }
        if (contentEnd > totalCount) {
            contentEnd = totalCount;
        }
        if (activeEnd > totalCount) {
            activeEnd = totalCount;
        }
    }

    /**
     * An item that changed inside the content range while active gets a fresh slot and its loads
     * restarted; active slots are reported with type -1.
     */
    @Override
    public void onItemLoaded(int slotIndex) {
        if (slotIndex >= contentStart && slotIndex < contentEnd && active) {
            DataLog.logDebug("ResourceSlidingWindow.onContentChanged index=%s", slotIndex);
            freeSlotContent(slotIndex, false);
            prepareSlotContent(slotIndex);
            refreshPending();
            if (null != windowListener && isActive(slotIndex)) {
                windowListener.onSlotChanged(slotIndex, -1);
            }
        }
    }

    /**
     * Loads one type for one item; its own mainType field is that type and can differ from the
     * window's mainType.
     */
    class ContentLoader extends ResultLoader {
        final int slotIndex;
        final DataInfo slotContent;
        final int mainType;
        final ResourceSlidingWindow outer = ResourceSlidingWindow.this;

        public ContentLoader(int slotIndex, DataInfo slotContent, int mainType) {
            this.slotIndex = slotIndex;
            this.slotContent = slotContent;
            this.mainType = mainType;
            DataLog.logDebug("ContentLoader slotIndex=%s", slotIndex);
        }

        @Override
        protected com.a.a.c.a<LoadTask> createFuture(
                com.a.a.c.b<LoadTask> loader) {
            return executor.a(new LoadTaskAdapter(this), this);
        }

        /**
         * Message 0 is the one stop() removes from the handler.
         */
        @Override
        protected void onResult(LoadTask resultValue) {
            // Hand the loader over to the main thread
            handler.obtainMessage(0, this).sendToTarget();
        }

        public int getType() {
            return mainType;
        }

        /**
         * Reads the finished resource back from the DataInfo. A main-type result replaces the
         * slot's result and clears its main loader; any other type removes its sub loader key,
         * which frees room under the three-type cap.
         */
        public void updateEntry() {
            if (!active) {
                DataLog.logDebug("updateEntry: slidingWindow no active. index=%s", slotIndex);
                return;
            }
            // Results can arrive after the window has moved past this item.
            if (slotIndex < contentStart || slotIndex >= contentEnd) {
                DataLog.logDebug("updateEntry: slidingWindow no in (mContentStart,mContentEnd]. " +
                        "index=%s", slotIndex);
                return;
            }
            Slot slot = slots[slotIndex % slots.length];
            if (null == slot) {
                DataLog.logDebug("updateEntry: resourceentry is null. index=%s", slotIndex);
                return;
            }
            DataLog.logDebug("ResourceSlidingWindow.updateEntry: index=%s", slotIndex);
            LoadTask result = slotContent.getResource(mainType);
            if (mainType == ResourceSlidingWindow.this.mainType) {
                slot.mainLoader = null;
                slot.result = result;
            } else {
                slot.subLoaders.remove(mainType);
            }

            slot.slotType = mainType;

            if (result == null) {
                return;
            }

            if (isActive(slotIndex)) {
                uploader.addResource(slotIndex, mainType, result); // 立刻上传并显示图像
                // When the last active load finishes, the loads around the active range are
                // started.
                --pendingCount;
                if (pendingCount <= 0) {
                    releaseOutsideSlots();
                }
                if (null != windowListener) {
                    windowListener.onSlotChanged(slotIndex, mainType);
                }
            } else {
                // Results outside the active range are still uploaded so they are ready when
                // scrolled into view.
                uploader.addResource(slotIndex, mainType, result); // 立刻上传，预加载图像
            }
        }
    }

    /**
     * Logs but continues when the index is outside the active range; returns null when the ring
     * entry is empty or holds another item, e.g. index i + slots.length or a freed slot with -1.
     */
    public Slot getSlot(int slotIndex) {
        if (!isActive(slotIndex)) {
            DataLog.logError("invalid slot: %s outsides (%s, %s)", slotIndex, activeStart, activeEnd);
        }
        Slot slot = slots[slotIndex % slots.length];
        if (null == slot || slot.slotIndex != slotIndex) {
            DataLog.logError("invalid slot null: %s outsides (%s, %s)", slotIndex, activeStart, activeEnd);
            return null;
        }

        return slot;
    }

    /**
     * onSlotChanged receives the loaded type, or -1 when the whole item was reloaded;
     * onContentChanged receives the new item count.
     */
    public static interface SlidingWindowListener {
        public void onSlotChanged(int slotIndex, int type);

        public void onContentChanged(int totalCount);
    }
}

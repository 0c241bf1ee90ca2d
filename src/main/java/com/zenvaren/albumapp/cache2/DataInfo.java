/*
 * Holds a data value, an index and a size, plus a TaskCache of LoadTask objects keyed by slot.
 * allocResource reuses the task cached for a slot, or asks an ItemSource to build one, caches it
 * and executes it; the cache lock guards each read and write.
 */
package com.zenvaren.albumapp.cache2;

/**
 * 数据封装类
 */
public class DataInfo<T> {

	protected int index = -1;
	protected int size = 16;
	protected T data = null;
	protected TaskCache cache = new TaskCache();

	public DataInfo() {
	}

	public DataInfo(T data, int max, int stride) {
		this.data = data;
		index = max;
		// Size is the default 16 plus stride, so stride 4 gives 20.
		size += stride;
	}

	public int getIndex() {
		return index;
	}
	
	public LoadTask getResource(int slot) {
		if (cache == null) {
			return null;
		}
		synchronized (cache) {
			return cache.get(slot);
		}
	}
	
	public LoadTask allocResource(int slot, ItemSource loader) {
		LoadTask item = getResource(slot);
		if (item != null) {
			// A cached task that is done and not empty is returned untouched; one that is still
			// running or empty is executed again before it is returned.
			if (!(!item.isDone() || item.isEmpty())) {
				return item;
			}
			item.execute();
			return item;
		}
		if (loader == null) {
			DataLog.logDebug("DataInfo.allocResource  type=%s loader is null", slot);
			return null;
		}
		item = loader.fillItem(slot, this);
		if (item != null) {
			item.index = slot;
		} else {
			DataLog.logDebug("DataInfo.allocResource  type=%s loader.create=null", slot);
		}
		// A null result from the loader is stored under the slot as well.
		synchronized (cache) {
			cache.put(slot, item);
		}
		if (item != null) {
			item.execute();
		}
		return item;
	}

	public void setCacheEnabled(boolean enabled) {
		if (cache == null) {
			return;
		}
		synchronized (cache) {
			cache.clear(enabled);
		}
	}
	
	public int getSize() {
		return size;
	}
	
	public T getData() {
		return data;
	}
}

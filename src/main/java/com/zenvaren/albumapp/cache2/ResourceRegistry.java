/*
 * Process-wide map from string keys to data sources with reference counts, created lazily by
 * double-checked locking on a volatile field. A key is registered once with a count of 0; each
 * acquire raises the count, and each release lowers it and drops the entry once it reaches 0 or
 * below. removeResource drops an entry whatever its count.
 */
package com.zenvaren.albumapp.cache2;

import java.util.HashMap;

public class ResourceRegistry {
	private HashMap<String, Entry> entries = new HashMap<String, Entry>();
	private static volatile ResourceRegistry instance = null;

	private static class Entry {
		public String key;
		public int refCount;
		public AbstractDataSource value;
	}

	protected ResourceRegistry() {
	}

	public static ResourceRegistry getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (ResourceRegistry.class) {
			if (instance != null) {
				return instance;
			}
			instance = new ResourceRegistry();
		}
		return instance;
	}

	public synchronized AbstractDataSource removeResource(String key) {
		Entry entry = entries.remove(key);
		if (entry == null) {
			return null;
		}
		return entry.value;
	}

	public synchronized boolean addResource(String key, AbstractDataSource value) {
		// A null value or an existing key is refused, so the first registration for a key is kept.
		if (value == null || entries.get(key) != null) {
			return false;
		}
		Entry entry = new Entry();
		entry.value = value;
		entry.key = key;
		entries.put(key, entry);
		return true;
	}

	public synchronized AbstractDataSource acquireResource(String key) {
		Entry entry = entries.get(key);
		if (entry == null) {
			return null;
		}
		++entry.refCount;
		return entry.value;
	}

	public synchronized void releaseResource(String key) {
		Entry entry = entries.get(key);
		if (entry == null) {
			return;
		}
		--entry.refCount;
		// Releasing an entry that was registered but never acquired takes its count from 0 to -1
		// and removes it.
		if (entry.refCount <= 0) {
			entry.value = null;
			entries.remove(key);
		}
	}
}

/*
 * Keeps a per-key integer count in a HashMap; a key never incremented reads as 0, and clear resets
 * every key.
 */
package com.zenvaren.albumapp.cache2;

import java.util.HashMap;

public class CounterMap {
	protected HashMap<Integer, Integer> counts = new HashMap<Integer, Integer>();

	public int getCount(int key) {
		Integer val = counts.get(key);
		if (val == null) {
			return 0;
		}
		return val.intValue();
	}

	public void clear() {
		counts.clear();
	}

	/**
	 * An absent key starts from 0, so the first call for a key stores and returns 1.
	 */
	public int increment(int key) {
		Integer val = counts.get(key);
		if (val == null) {
			val = new Integer(0);
		}
		val = val.intValue() + 1;
		counts.put(key, val);
		return val.intValue();
	}
}

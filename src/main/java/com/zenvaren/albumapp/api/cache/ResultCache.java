/*
 * Singleton map from string keys to entries, each holding a text, a flag and a list of message
 * items. Entries are stored as the objects given. setEntryFlag changes the flag in place and does
 * nothing when the key is absent.
 */
package com.zenvaren.albumapp.api.cache;

import com.zenvaren.albumapp.model.AlbumMessageItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ResultCache{
	private static ResultCache instance = new ResultCache();
	
	public static class Entry {
		public StringBuffer text;
		public boolean flag;
		public ArrayList<AlbumMessageItem> items;
	}
	
	private ResultCache() {
	}
	
	public static ResultCache getInstance() {
		return instance;
	}
	
	private HashMap<String, Entry> entries = new HashMap<String, Entry>();
	
	public void removeEntry(String key) {
		entries.remove(key);
	}
	
	public void putEntry(String key, Entry entry) {
		entries.put(key, entry);
	}
	
	public void setEntryFlag(String key, boolean flag) {
		Entry e = entries.get(key);
		if (e != null) {
			e.flag = flag;
		}
	}
	
	public Entry getEntry(String key) {
		return entries.get(key);
	}

	public void clearAll() {
		entries.clear();
	}
	
}

package com.zenvaren.albumapp.api.cache;

import com.zenvaren.albumapp.model.CommentItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton with two maps keyed by the same resource string: comment items and key lists.
 */
public class AlbumInfoCache {
	private static AlbumInfoCache instance = new AlbumInfoCache();

	private AlbumInfoCache() {
	}

	public static AlbumInfoCache getInstance() {
		return instance;
	}

	private HashMap<String, ArrayList<CommentItem>> albumItems = new HashMap<String, ArrayList<CommentItem>>();
	private HashMap<String, ArrayList<String>> keyLists = new HashMap<String, ArrayList<String>>();

	/**
	 * Removes the resource from both maps so they stay in step.
	 */
	public void removeEntry(String resource) {
		albumItems.remove(resource);
		keyLists.remove(resource);
	}

	public void putAlbumItems(String key,ArrayList<CommentItem> item) {
		albumItems.put(key, item);
	}

	/**
	 * Clears only the comment items; key lists remain.
	 */
	public void clearAlbumItems() {
		albumItems.clear();
	}

	public void putKeyList(String key, ArrayList<String> list) {
		keyLists.put(key, list);
	}

	public ArrayList<String> getKeyList(String resource) {
		return keyLists.get(resource);
	}
	
	public ArrayList<CommentItem> getAlbumItems(String resource) {
		return albumItems.get(resource);
	}
}

package com.zenvaren.albumapp.api.cache;

import com.zenvaren.albumapp.model.CommentItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton with two maps keyed by the same photo id: comments and praise lists.
 */
public class AlbumInfoCache {
	private static AlbumInfoCache instance = new AlbumInfoCache();

	private AlbumInfoCache() {
	}

	public static AlbumInfoCache getInstance() {
		return instance;
	}

	private HashMap<String, ArrayList<CommentItem>> comments = new HashMap<String, ArrayList<CommentItem>>();
	private HashMap<String, ArrayList<String>> praiseLists = new HashMap<String, ArrayList<String>>();

	/**
	 * Removes the photo from both maps so they stay in step.
	 */
	public void removeEntry(String photoId) {
		comments.remove(photoId);
		praiseLists.remove(photoId);
	}

	public void putComments(String photoId,ArrayList<CommentItem> comments) {
		this.comments.put(photoId, comments);
	}

	/**
	 * Clears only the comments; praise lists remain.
	 */
	public void clearComments() {
		comments.clear();
	}

	public void putPraiseList(String photoId, ArrayList<String> praises) {
		praiseLists.put(photoId, praises);
	}

	public ArrayList<String> getPraiseList(String photoId) {
		return praiseLists.get(photoId);
	}
	
	public ArrayList<CommentItem> getComments(String photoId) {
		return comments.get(photoId);
	}
}

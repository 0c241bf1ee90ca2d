/*
 * Singleton in-memory store of photo folders, each holding a name, a selected flag and a list of
 * photos. Lookups for a single photo go through AlbumCache.getAlbumId, which maps the photo's
 * albumId to the key its folder is stored under, and then match photos with Photo.equals, which
 * compares uid and albumKey. Bulk updates walk every folder and change matching Photo objects in
 * place, so any caller holding the same objects sees the new values. Removing a folder also drops
 * its photos' comments and praise lists from AlbumInfoCache.
 */
package com.zenvaren.albumapp.api.cache;

import android.text.TextUtils;

import com.zenvaren.albumapp.model.Photo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PhotoCache {
	private static PhotoCache instance = new PhotoCache();
	
	public static class Entry {
		public StringBuffer name;
		public boolean selected;
		public ArrayList<Photo> photos;
	}
	
	/**
	 * Maps a folder key to its entry. putFolder and getFolder use the key exactly as given.
	 * removePhoto and replacePhoto build the key from the photo's albumId through AlbumCache, so
	 * any folder they must reach has to be stored under the album's uuid.
	 */
	private HashMap<String, Entry> folders = new HashMap<String, Entry>();
	
	private PhotoCache() {
	}
	
	public static PhotoCache getInstance() {
		return instance;
	}

	/**
	 * Returns how many photos are left in the folder after the removal, or 0 when no folder is
	 * found. It also returns 0 when the folder has just become empty, so callers cannot tell these
	 * two cases apart. The list is unchanged when no equal photo is in it.
	 */
	public int removePhoto(Photo photo) {
		Entry folder = folders.get(AlbumCache.getInstance().getAlbumId(photo.albumId));
		if (folder == null || folder.photos == null) {
			return 0;
		}
		
		folder.photos.remove(photo);
		return folder.photos.size();
	}

	public boolean replacePhoto(Photo photo) {
		Entry folder = folders.get(AlbumCache.getInstance().getAlbumId(photo.albumId));
		if (folder == null || folder.photos == null) {
			return false;
		}
		
		// Replaces the first equal photo with the caller's object. Returns false when the folder
		// or an equal photo is missing.
		for (int i = 0; i < folder.photos.size(); ++i) {
			if (folder.photos.get(i).equals(photo)) {
				folder.photos.set(i, photo);
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns -1 if any argument is empty. Otherwise it counts every photo, across all folders,
	 * whose key equals qid.
	 */
	public int updateUploaderHeads(String qid, String head180, String head50, String head30) {
		if (TextUtils.isEmpty(qid) || TextUtils.isEmpty(head180) || TextUtils.isEmpty(head50) || TextUtils.isEmpty(head30)) {
			return -1;
		}
		
		int ret = 0;
		Iterator<Map.Entry<String, Entry>> iter = folders.entrySet().iterator();
		if (iter == null) {
			return -1;
		}
		
		while (iter.hasNext()) {
			Map.Entry<String, PhotoCache.Entry> entry = (Map.Entry<String, PhotoCache.Entry>) iter.next();
			if (entry == null) {
				break;
			}

			Entry o = entry.getValue();
			if (o == null || o.photos == null || o.photos.isEmpty()) {
				continue;
			}
			
			for (int i = 0; i < o.photos.size(); ++i) {
				if (TextUtils.isEmpty(o.photos.get(i).key)
						|| qid.compareTo(o.photos.get(i).key) != 0) {
					continue;
				}

				// The three head values are written into groupKey, thumbnailPath and originalPath,
				// in that order.
				o.photos.get(i).groupKey = head180;
				o.photos.get(i).thumbnailPath = head50;
				o.photos.get(i).originalPath = head30;

				++ret;
			}
		}
		
		return ret;
	}
	
	/**
	 * Sets displayName on every photo in every folder whose key equals qid. Returns -1 on empty
	 * input, otherwise the number changed.
	 */
	public int updateUploaderName(String qid, String nickName) {
		if (TextUtils.isEmpty(qid) || TextUtils.isEmpty(nickName)) {
			return -1;
		}
		
		int ret = 0;
		Iterator<Map.Entry<String, Entry>> iter = folders.entrySet().iterator();
		if (iter == null) {
			return -1;
		}
		
		while (iter.hasNext()) {
			Map.Entry<String, PhotoCache.Entry> entry = (Map.Entry<String, PhotoCache.Entry>) iter.next();
			if (entry == null) {
				break;
			}
			
			Entry o = entry.getValue();
			if (o == null || o.photos == null || o.photos.isEmpty()) {
				continue;
			}
			
			for (int i = 0; i < o.photos.size(); ++i) {
				if (TextUtils.isEmpty(o.photos.get(i).key) || qid.compareTo(o.photos.get(i).key) != 0) {
					continue;
				}
				
				o.photos.get(i).displayName = nickName;
				
				++ret;
			}
		}
		
		return ret;
	}
	
	/**
	 * The uid of each removed photo is the key AlbumInfoCache uses, so that photo's comments and
	 * praise list are dropped along with the folder. An unknown folder name does nothing.
	 */
	public void removeFolder(String folderName) {
		if (folders.containsKey(folderName)) {
			Entry e = folders.remove(folderName);
			if (e != null && e.photos != null) {
				for (int i = 0; i < e.photos.size(); ++i) {
					AlbumInfoCache.getInstance().removeEntry(e.photos.get(i).uid);
				}
			}
		}
	}
	
	public void putFolder(String folderName, Entry entry) {
		folders.put(folderName, entry);
	}
	
	public Entry getFolder(String folderName) {
		return folders.get(folderName);
	}
	
	// Returns -1 on invalid input, 1 when a matching photo was updated, 0 otherwise.
	public int updatePhoto(Photo photo) {
		if (photo == null) {
			return -1;
		}

		Iterator<Map.Entry<String, Entry>> iter = folders.entrySet().iterator();
		if (iter == null) {
			return -1;
		}

		while (iter.hasNext()) {
			Map.Entry<String, PhotoCache.Entry> entry = (Map.Entry<String, PhotoCache.Entry>) iter.next();
			if (entry == null) {
				break;
			}

			Entry o = entry.getValue();
			if (o == null || o.photos == null || o.photos.isEmpty()) {
				continue;
			}

			// Only the first equal photo is updated. updateShootTime recomputes its timestamp and
			// cached date and time texts when the place changes.
			for (int i = 0; i < o.photos.size(); ++i) {
				if (o.photos.get(i).equals(photo) == false) {
					continue;
				}
				o.photos.get(i).address = photo.address;
				o.photos.get(i).updateShootTime(photo.place);
				o.photos.get(i).locationDesc = photo.locationDesc;
				return 1;
			}
		}

		return 0;
	}

	/**
	 * Unlike removeFolder, this leaves AlbumInfoCache untouched.
	 */
	public void clearFolders() {
		folders.clear();
	}
}

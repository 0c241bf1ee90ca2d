package com.zenvaren.albumapp.api.cache;

import android.text.TextUtils;

import com.zenvaren.albumapp.api.PhotoInfoCatalog.PhotoInfo;
import com.zenvaren.albumapp.model.AlbumMember;
import com.zenvaren.albumapp.model.Photo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Process-wide singleton holding the album list. Most methods lock on that list before reading or
 * changing it.
 */
public class AlbumCache{
	private static AlbumCache instance = new AlbumCache();
	private HashMap<PhotoInfo, ArrayList<Photo>> albumPhotos = new HashMap<>();
	
	private ArrayList<PhotoInfo> albums = new ArrayList<>();
	
	private AlbumCache() {
	}
	
	public static AlbumCache getInstance() {
		return instance;
	}

	/**
	 * Removes the first member whose qid matches, inside the first album whose uuid (url) equals
	 * albumUuid, and lowers that album's height by one. The search stops at that album even when no
	 * photo in it matched.
	 */
	public void removeMember(String albumUuid, String qid) {
		if (albums == null || albums.isEmpty()) {
			return;
		}
		
		synchronized (albums) {
			for (int i = 0; i < albums.size(); ++i) {
				PhotoInfo album = albums.get(i);
				if (album.url.compareTo(albumUuid) == 0 && album.photos != null) {
					for (int j = 0; j < album.photos.size(); ++j) {
						if (album.photos.get(j).qid.compareTo(qid) == 0) {
							album.photos.remove(j);
							--album.height;
							break;
						}
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Returns -1 if any argument is empty. Otherwise it returns how many members matched. Every
	 * member with a matching key is updated, not just the first, and albums with height zero or
	 * below are skipped.
	 */
	public int updateMemberHeads(String qid, String head180, String head50, String head30) {
		if (TextUtils.isEmpty(qid) || TextUtils.isEmpty(head180) || TextUtils.isEmpty(head50) || TextUtils.isEmpty(head30)) {
			return -1;
		}
		
		int ret = 0;
		
		synchronized (albums) {
			if (albums == null || albums.isEmpty()) {
				return ret;
			}
			
			for (int i = 0; i < albums.size(); ++i) {
				PhotoInfo album = albums.get(i);
				if (album == null || album.height <= 0) {
					continue;
				}
				
				ArrayList<AlbumMember> photos = album.photos;
				if (photos != null && !photos.isEmpty()) {
					for (int j = 0; j < photos.size(); ++j) {
						if (!TextUtils.isEmpty(photos.get(j).qid) && qid.compareTo(photos.get(j).qid) == 0) {
							photos.get(j).head180 = head180;
							photos.get(j).head50 = head50;
							photos.get(j).head30 = head30;
							++ret;
						}
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns a new PhotoInfo built from the match, not the cached object itself. Returns null for
	 * empty input or no match.
	 */
	public PhotoInfo findAlbum(String resource ) {
		if (TextUtils.isEmpty(resource)) {
			return null;
		}
		
		synchronized (albums) {
			for (int i = 0; i < albums.size(); ++i) {
				if (albums.get(i).url.compareTo(resource) == 0) {
					return new PhotoInfo(albums.get(i));
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Only the first album with the same uuid (url) is replaced. If none matches, pi is not added.
	 */
	public void replaceAlbum(PhotoInfo pi) {
		synchronized (albums) {
			for (int i = 0; i < albums.size(); ++i) {
				if (albums.get(i).url.compareTo(pi.url) == 0) {
					albums.set(i, pi);
					break;
				}
			}
		}
	}
	
	/**
	 * The cache keeps a shallow clone, so later adds or removes on data do not reach it. The
	 * PhotoInfo objects themselves are shared.
	 */
	public void setAlbums(ArrayList<PhotoInfo> data) {
		synchronized (albums) {
			albums.clear();
			albums.addAll(data);
		}
	}
	
	public PhotoInfo findAlbumByName(String name) {
		synchronized (albums) {
			for (int i = 0; i < albums.size(); ++i) {
				if (albums.get(i).thumbnailUrl.compareTo(name) == 0) {
					return new PhotoInfo(albums.get(i));
				}
			}
		}

		return null;
	}

	/**
	 * Shallow copy: callers can reorder the list freely, but they share the album objects.
	 */
	public ArrayList<PhotoInfo> getAlbums() {
		synchronized (albums) {
			return (ArrayList<PhotoInfo>) albums.clone();
		}
	}
	
	public void addAlbum(PhotoInfo s) {
		synchronized (albums) {
			albums.add(s);
		}
	}

	/**
	 * An album matches when key equals either its server id or its uuid (url); its uuid is returned,
	 * as the photo sources are kept under it.
	 */
	public String getAlbumId(String key) {
		synchronized (albums) {
			for (int i = 0; i < albums.size(); ++i) {
				PhotoInfo album = albums.get(i);
				if (key.equals(album.id) || album.url.compareTo(key) == 0) {
					return album.url;
				}
			}
		}
		return null;
	}

	/**
	 * The uuid (url) of the cached album with this albumId, or null when none is cached.
	 */
	public String toClientId(String albumId) {
		return TextUtils.isEmpty(albumId) ? null : getAlbumId(albumId);
	}
}

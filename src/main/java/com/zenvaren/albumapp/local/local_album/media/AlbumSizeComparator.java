/*
 * Orders albums by image count, largest first, for the album sort at the end of
 * AlbumManager.buildAlbums.
 */
package com.zenvaren.albumapp.local.local_album.media;

import java.util.Comparator;

class AlbumSizeComparator implements Comparator<AlbumManager.Album> {

	final AlbumManager manager;

	AlbumSizeComparator(AlbumManager manager) {
		this.manager = manager;
	}

	public int compareByImageCount(AlbumManager.Album lhs, AlbumManager.Album rhs) {
		// Positive when rhs holds more images, so larger albums sort earlier; lhs 3 and rhs 7 give
		// 4.
		return (int) ((long) rhs.getImageCount() - lhs.getImageCount());
	}

	public int compare(AlbumManager.Album lhs, AlbumManager.Album rhs) {
		return compareByImageCount(lhs, rhs);
	}

}

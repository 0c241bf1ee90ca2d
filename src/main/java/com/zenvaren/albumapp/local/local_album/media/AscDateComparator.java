/*
 * Orders media items by date taken, earliest first; buildAlbums uses it when isDescending is
 * false.
 */
package com.zenvaren.albumapp.local.local_album.media;

import java.util.Comparator;

class AscDateComparator implements Comparator<MediaItem> {

	final AlbumManager manager;

	AscDateComparator(AlbumManager manager) {
		this.manager = manager;
	}

	public int compareAscending(MediaItem lhs, MediaItem rhs) {
        // Negative when lhs was taken earlier; dateTaken holds seconds as stored by the scanner.
        return (int) (lhs.dateTaken - rhs.dateTaken);
	}

	public int compare(MediaItem lhs, MediaItem rhs) {
		return compareAscending(lhs, rhs);
	}

}

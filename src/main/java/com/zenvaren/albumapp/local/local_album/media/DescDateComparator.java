/*
 * Orders media items by date taken, newest first; buildAlbums uses it when isDescending is true.
 */
package com.zenvaren.albumapp.local.local_album.media;

import java.util.Comparator;

class DescDateComparator implements Comparator<MediaItem> {

	final AlbumManager manager;

	DescDateComparator(AlbumManager manager) {
		this.manager = manager;
	}

	public int compareDescending(MediaItem lhs, MediaItem rhs) {
        // Example: lhs 100 and rhs 250 give 150, so the later rhs sorts ahead of lhs.
        return (int) (rhs.dateTaken - lhs.dateTaken);
	}

	public int compare(MediaItem lhs, MediaItem rhs) {
		return compareDescending(lhs, rhs);
	}

}

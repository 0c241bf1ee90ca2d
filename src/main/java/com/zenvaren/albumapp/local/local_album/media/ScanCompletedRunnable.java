/*
 * Delivers a scan's completion on the handler's thread, passing the list and id map captured when
 * it was posted; these are the scanner's working collections, not copies.
 */
package com.zenvaren.albumapp.local.local_album.media;

final class ScanCompletedRunnable implements Runnable {

	final MediaStoreScanner.ScanCallback callback;

	final LocalAlbumCollections.ImageList images;

	final LocalAlbumCollections.IdImageMap imageMap;

	ScanCompletedRunnable(MediaStoreScanner.ScanCallback callback, LocalAlbumCollections.ImageList images, LocalAlbumCollections.IdImageMap imageMap) {
        this.callback = callback;
        this.images = images;
        this.imageMap = imageMap;
	}

	public void run() {
		callback.onScanCompleted(images, imageMap);
	}

}

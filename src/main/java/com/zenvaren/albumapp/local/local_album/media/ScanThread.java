/*
 * Runs one MediaStore scan off the caller's thread, wrapping the callback so the owning scanner's
 * fields are updated when the scan completes.
 */
package com.zenvaren.albumapp.local.local_album.media;

class ScanThread extends Thread {

	final MediaStoreScanner scanner;

	final MediaStoreScanner.ScanCallback callback;

	ScanThread(MediaStoreScanner scanner, MediaStoreScanner.ScanCallback callback) {
		this.scanner = scanner;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Fresh collections keep the scanner's own list untouched during the scan;
		// ForwardingScanCallback copies the results in at completion.
		LocalAlbumCollections.ImageList imageList = new LocalAlbumCollections.ImageList();
		LocalAlbumCollections.IdImageMap ids = new LocalAlbumCollections.IdImageMap();
		MediaStoreScanner.scanMediaStore(imageList, ids, new ForwardingScanCallback(this, callback));
		super.run();
	}

}

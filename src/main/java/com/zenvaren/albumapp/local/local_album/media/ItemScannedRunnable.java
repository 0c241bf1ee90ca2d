/*
 * Carries one per-item scan event to the handler's thread, calling onItemScanned with the captured
 * index and item, which is null for skipped rows.
 */
package com.zenvaren.albumapp.local.local_album.media;

final class ItemScannedRunnable implements Runnable {

	final MediaStoreScanner.ScanCallback callback;

	final int index;

	final MediaItem item;

	ItemScannedRunnable(MediaStoreScanner.ScanCallback callback, int index, MediaItem item) {
		this.callback = callback;
		this.index = index;
		this.item = item;
	}

	public void run() {
		callback.onItemScanned(index, item);
	}

}

/*
 * Delivers the finished event, sent when a scan cannot query the MediaStore, on the handler's
 * thread.
 */
package com.zenvaren.albumapp.local.local_album.media;

final class ScanFinishedRunnable implements Runnable {

	final MediaStoreScanner.ScanCallback callback;

	ScanFinishedRunnable(MediaStoreScanner.ScanCallback sc) {
		callback = sc;
	}

	public void run() {
		callback.onScanFinished();
	}

}

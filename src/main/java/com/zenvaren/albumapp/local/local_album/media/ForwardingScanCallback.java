/*
 * Wraps a caller's scan callback for a ScanThread. On completion it replaces the owning scanner's
 * image list and id map with the results, then passes the event on; other events go straight
 * through to the wrapped callback.
 */
package com.zenvaren.albumapp.local.local_album.media;

class ForwardingScanCallback extends MediaStoreScanner.DelegatingScanCallback {

	final ScanThread thread;

	ForwardingScanCallback(ScanThread thread, MediaStoreScanner.ScanCallback callback) {
		super(callback);
		this.thread = thread;
	}

	@Override
	public void onScanCompleted(LocalAlbumCollections.ImageList images, LocalAlbumCollections.IdImageMap ids) {

		// Runs wherever the completion is dispatched, the handler's thread when one is set, so the
		// scanner's collections are refreshed before the caller's callback sees the result.
		thread.scanner.images.clear();
		if (images != null) {
			thread.scanner.images.addAll(images);
		}

		thread.scanner.imagesById.clear();
		if (ids != null) {
			thread.scanner.imagesById.putAll(ids);
		}

		super.onScanCompleted(images, ids);
	}

}

/*
 * Uploader whose acceptance check returns true for every entry, so processQueue removes each
 * non-empty entry the first time it reaches it.
 */
package com.zenvaren.albumapp.cache2;

class PassThroughUploader extends PollingUploader {
	final ResourceSlidingWindow slidingWindow;

	PassThroughUploader(ResourceSlidingWindow window) {
		slidingWindow = window;
	}

	@Override
	protected boolean acceptsUpload(int index, int type, ViewState request) {
		return true;
	}
}

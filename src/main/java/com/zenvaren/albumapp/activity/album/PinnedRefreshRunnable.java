/*
 * Runnable wrapper whose run refreshes the list's pinned section header, so the refresh can be
 * posted to run later.
 */
package com.zenvaren.albumapp.activity.album;

class PinnedRefreshRunnable implements Runnable {

	final PinnedSectionListView listView;

	PinnedRefreshRunnable(PinnedSectionListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		this.listView.refreshPinnedSection();
	}
}

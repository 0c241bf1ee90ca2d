package com.zenvaren.albumapp;

import com.zenvaren.albumapp.model.AlbumItem;
import com.zenvaren.albumapp.notify.CoverMsgCache;

import java.util.ArrayList;

/** A loader used to fetch covers of AlbumItems and hand them to the NotifyMsgManager. */
class AlbumLoader implements Runnable {
	final AlbumApplication application;

	AlbumLoader(AlbumApplication application) {
		this.application = application;
	}

	@Override
	public void run() {
		ArrayList<AlbumItem> items = CoverMsgCache.getInstance().loadCovers();
		application.notifyMsgManager.setCovers(items);
	}
}

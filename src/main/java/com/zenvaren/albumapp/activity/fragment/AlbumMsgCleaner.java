/*
 * Goes through the cached cover messages and, for each one whose type is not 1 and whose id
 * matches an album in the fragment's list, calls queryMessageTypes with the cover message types
 * and drops that album from the notify manager's cache. If any match was found, one local
 * "broadcast_need_update_msg" broadcast is sent after the loop, so listeners are told once per run
 * rather than once per album.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.model.AlbumConfig;
import com.zenvaren.albumapp.model.AlbumItem;
import com.zenvaren.albumapp.notify.CoverMsgCache;

import java.util.ArrayList;

class AlbumMsgCleaner implements Runnable {
	final AlbumFragment fragment;

	AlbumMsgCleaner(AlbumFragment frag) {
		fragment = frag;
	}

	@Override
	public void run() {
		AlbumApi albumApi = UserCenterHelper.defaultRequest();
		// Nothing happens when no default API request can be made or when the cover cache returns
		// null.
		if (null != albumApi) {
			ArrayList<AlbumItem> covers = CoverMsgCache.getInstance().getCovers();
			if (null != covers) {
				boolean needSendUpdateBroad = false;
				for (int i = 0; i < covers.size(); i++) {
					// Type 1 covers are skipped; for the others, ids are compared with album ids
					// ignoring case.
					if (covers.get(i).type != 1) {
						for (int j = 0; j < fragment.albumList.size(); j++) {
							if (covers.get(i).id.compareToIgnoreCase(fragment.albumList.get(j).id) == 0) {
								albumApi.queryMessageTypes(AlbumConfig.coverMsgTypes(), covers.get(i).id);
								AlbumApplication.getInstance().getNotifyMsgManager().removeAlbumCache(covers.get(i).id);
								needSendUpdateBroad = true;
							}
						}
					}
				}
				if (needSendUpdateBroad) {
					LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
					Intent backToPage = new Intent("broadcast_need_update_msg");
					lbm.sendBroadcast(backToPage);
				}
			}
		}
	}
}

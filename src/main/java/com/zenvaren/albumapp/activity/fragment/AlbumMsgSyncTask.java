/*
 * Takes the message covers passed on by MsgUpdateReceiver, fetches details for shared-type albums
 * that AlbumCache does not yet hold, then refreshes single albums for certain message types. Newly
 * fetched albums go to the fragment's uiHandler as message what 3 with the list as obj, and the
 * fragment's needsReload flag is set.
 */
package com.zenvaren.albumapp.activity.fragment;

import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.model.AlbumConfig;
import com.zenvaren.albumapp.model.AlbumItem;

import java.util.ArrayList;

class AlbumMsgSyncTask implements Runnable {

	final MsgUpdateReceiver receiver;
	final ArrayList msgCoverList;

	AlbumMsgSyncTask(MsgUpdateReceiver receiver, ArrayList msgCoverList) {
		this.receiver = receiver;
		this.msgCoverList = msgCoverList;
	}

	public void run() {
		AlbumApi albumApi = UserCenterHelper.createRequest(receiver.fragment.getActivity());
		if (albumApi != null) {
			int i = 0;

			ArrayList<PhotoInfoCatalog.PhotoInfo> fetchedAlbums = new ArrayList<PhotoInfoCatalog.PhotoInfo>();
			// The index moves on only when an item stays. Each shared-type item missing from the
			// cache is removed whether or not the fetch worked, so the second loop sees only the
			// rest. Example: [uncached shared A, other B] removes A with i still 0, then checks B
			// at 0 and moves i to 1.
			while (i < msgCoverList.size()) {
				if (AlbumConfig.isSharedType(((AlbumItem) msgCoverList.get(i)).type)) {
					PhotoInfoCatalog.PhotoInfo albumInfo = AlbumCache.getInstance().findAlbumByName(((AlbumItem) msgCoverList.get(i)).id);
					if (albumInfo == null) {
						albumInfo = albumApi.getAlbumInfo(((AlbumItem) msgCoverList.get(i)).id);
						if (null != albumInfo) {
							fetchedAlbums.add(albumInfo);
							receiver.fragment.needsReload = true;
						}
						msgCoverList.remove(i);
					} else {
						i++;
					}

				} else {
					i++;
				}
			}

			if (fetchedAlbums.size() > 0) {
				receiver.fragment.uiHandler.sendMessage(receiver.fragment.uiHandler.obtainMessage(3, fetchedAlbums));
			}
			for (i = 0; i < msgCoverList.size(); i++) {
				int msgType = ((AlbumItem) msgCoverList.get(i)).type;
				String albumId = ((AlbumItem) msgCoverList.get(i)).id;
				// For these types AlbumRefreshThread.run is called directly, so the refreshes run
				// one after another on this same thread.
				if (msgType == 9 || msgType == 10 || msgType == 11 || msgType == 4 || msgType == 7) {
					receiver.fragment.new AlbumRefreshThread(albumId).run();
				}
			}
		}
	}

}

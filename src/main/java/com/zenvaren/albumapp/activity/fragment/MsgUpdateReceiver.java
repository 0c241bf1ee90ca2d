/*
 * Handles message-update broadcasts for the album list. For a batch of new message covers it
 * clears ResultCache entries per album, drops cached photo folders for cover-type messages, sets
 * the badge, removes albums for removed-type messages, starts photo-info refreshes for type 6 and
 * hands the rest to AlbumMsgSyncTask on a new thread. Each pass removes the items it handled from
 * the copied list, so later steps see only what earlier ones left. Other actions refresh the
 * screen when it is visible, update one album's counts, or remove an album by its server id.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.api.cache.PhotoCache;
import com.zenvaren.albumapp.api.cache.ResultCache;
import com.zenvaren.albumapp.model.AlbumConfig;
import com.zenvaren.albumapp.model.AlbumItem;

import java.util.ArrayList;

class MsgUpdateReceiver extends BroadcastReceiver {
	final AlbumFragment fragment;

	MsgUpdateReceiver(AlbumFragment albumFragment) {
		fragment = albumFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction() != null) {
			AlbumApplication.getInstance().getNotifyMsgManager();
			String action = intent.getAction();
			if (action.compareToIgnoreCase("broadcast_have_new_msg_update_data") == 0) {
				@SuppressWarnings("unchecked")
				ArrayList<AlbumItem> coverList = (ArrayList<AlbumItem>) intent.getSerializableExtra("msg_cover_list");
				int unreadAlbumMsgCount = intent.getIntExtra("msg_unread_msg_count", 0);
				// A shallow copy is edited, so the removals below do not shrink the list held in
				// the intent extra.
				ArrayList<AlbumItem> coverItems = (ArrayList<AlbumItem>) coverList.clone();
				if (null != coverItems) {
					for (int i = 0; i < coverItems.size(); i++) {
						// Covers with an empty id are skipped in this pass but still reach the
						// later ones.
						if (!TextUtils.isEmpty(coverItems.get(i).id)) {
							if (coverItems.get(i).type == 1) {
								ResultCache.getInstance().removeEntry("");
							} else {
								ResultCache.getInstance().removeEntry(coverItems.get(i).id);
								if (AlbumConfig.isCoverType(coverItems.get(i).type)) {
									// The message id is mapped to a uuid through AlbumCache; when
									// one is found, that album's photo folder cache is dropped and
									// AlbumActivity reloads its photo data.
									String uuid = AlbumCache.getInstance().getAlbumId(coverItems.get(i).id);
									if (!TextUtils.isEmpty(uuid)) {
										PhotoCache.getInstance().removeFolder(uuid);
										AlbumActivity.refreshPhotoDataSource(uuid);
									}
								}
							}
						}
					}

					// The badge count comes from "msg_unread_msg_count", which defaults to 0.
					fragment.setBadgeCount(unreadAlbumMsgCount);
					boolean needUpdate = false;
					// Removed-type entries are passed to removeAlbumFromList and taken out of the list.
					// The index advances only when nothing was removed.
					for (int i = 0; i < coverItems.size();) {
						if (AlbumConfig.isRemovedType(coverItems.get(i).type)) {
							needUpdate |= fragment.removeAlbumFromList(coverItems.get(i));
							coverItems.remove(i);
						} else {
							i += 1;
						}
					}

					// The empty state and AlbumCache are updated once for the whole batch, and
					// only if removeAlbumFromList reported a change for at least one entry.
					if (needUpdate) {
						fragment.updateEmptyState();
						AlbumCache.getInstance().setAlbums(fragment.albumList);

					}

					// Type 6 entries start a photo-info refresh for their resourceId and are
					// removed, using the same index rule as the loop above.
					for (int i = 0; i < coverItems.size();) {
						if (coverItems.get(i).type == 6) {
							fragment.broadcastPhotoInfo(coverItems.get(i).resourceId);
							coverItems.remove(i);
						} else {
							i += 1;
						}

					}

					// AlbumMsgSyncTask keeps changing coverItems on its own thread after this
					// point.
					Thread syncThread = new Thread(new AlbumMsgSyncTask(this, coverItems));
					syncThread.start();
				}
			} else if (action.compareToIgnoreCase("broadcast_have_new_msg") == 0) {
				// The unread check runs only while the fragment is marked visible.
				if (fragment.visible) {
					fragment.checkUnreadAndRefresh();
				}
			} else if (action.compareTo("msg_update_album_info") == 0) {
				PhotoInfoCatalog.PhotoInfo albumInfo = (PhotoInfoCatalog.PhotoInfo) intent.getSerializableExtra("extra_album_info");
				fragment.refreshAlbumCounts(albumInfo);
			} else if (action.compareTo("msg_result_update_album_info") == 0) {
				String album_id = intent.getStringExtra("result_code_album_id");
				if (album_id != null) {
					// Only the first album with a non-null matching id is removed, and the cache
					// is updated before the empty state.
					for (int i = 0; i < fragment.albumList.size(); i++) {
						if (fragment.albumList.get(i).id != null && fragment.albumList.get(i).id.compareTo(album_id) == 0) {
							fragment.albumList.remove(i);
							AlbumCache.getInstance().setAlbums(fragment.albumList);
							fragment.updateEmptyState();
							return;
						}
					}
				}
			}
		}
	}
}

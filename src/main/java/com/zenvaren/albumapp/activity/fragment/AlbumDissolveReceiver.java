/*
 * Handles two broadcasts that both take an album out of the fragment's list by the uuid held in
 * its url field: one for leaving or dissolving an album, one for handing admin to someone else.
 * After a removal it refreshes the empty-state view, writes the shorter list back to AlbumCache
 * and shows a success toast whose text depends on the action.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.util.AppUtil;

class AlbumDissolveReceiver extends BroadcastReceiver {
	final AlbumFragment fragment;

	AlbumDissolveReceiver(AlbumFragment albumFragment) {
		fragment = albumFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction() != null) {
			String currentEvent = intent.getAction();
			// Action names are compared ignoring case, and the uuid comes from the "album_uuid"
			// extra.
			if (currentEvent.compareToIgnoreCase("com.album.update.albumlist.quit") == 0) {
				String uuid = intent.getStringExtra("album_uuid");
				for (int i = 0; i < fragment.albumList.size(); i++) {
					// Matching is an exact, case-sensitive comparison of each album's url with the
					// uuid.
					if (fragment.albumList.get(i).url.compareTo(uuid) == 0) {
						fragment.albumList.remove(i);
						fragment.updateEmptyState();
						AlbumCache.getInstance().setAlbums(fragment.albumList);
						AppUtil.showToast(fragment.getActivity(), AppUtil.getString(R.string.dissolve_album_success), Toast.LENGTH_SHORT);
					}
				}
			} else if (currentEvent.compareToIgnoreCase("com.album.update.albumlist.transadmin") == 0) {
				// Same steps as the branch above; only the toast text differs.
				String uuid = intent.getStringExtra("album_uuid");
				for (int i = 0; i < fragment.albumList.size(); i++) {
					if (fragment.albumList.get(i).url.compareTo(uuid) == 0) {
						fragment.albumList.remove(i);
						fragment.updateEmptyState();
						AlbumCache.getInstance().setAlbums(fragment.albumList);
						AppUtil.showToast(fragment.getActivity(), AppUtil.getString(R.string.trans_admin_album_success), Toast.LENGTH_SHORT);
					}
				}
			}
		}
	}
}

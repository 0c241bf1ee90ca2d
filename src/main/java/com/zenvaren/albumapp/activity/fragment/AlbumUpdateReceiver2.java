/*
 * Handles the fragment's album broadcasts, matching each action string ignoring case. It reloads
 * albums, finishes the activity, adds a new or joined album, opens an edited album, changes photo
 * counts, stores a server id after upload and shows upload progress. Albums are matched by the
 * uuid in their url field. Branches that change fragment.albumList, apart from the photo-deletion
 * branch, push the whole list to AlbumCache with setAlbums so the cache follows the list on
 * screen.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.util.AppUtil;

import java.util.Collections;

class AlbumUpdateReceiver2 extends BroadcastReceiver {
	final AlbumFragment fragment;

	AlbumUpdateReceiver2(AlbumFragment albumFragment) {
		fragment = albumFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PhotoInfoCatalog.PhotoInfo photoInfo;
		if (intent.getAction() != null) {
			String currentEvent = intent.getAction();
			// A plain update asks the fragment to request albums again, passing true.
			if (currentEvent.compareToIgnoreCase("com.album.update") == 0) {
				fragment.requestAlbums(true);
			} else if (currentEvent.compareToIgnoreCase("com.album.local_quit") == 0) {
				fragment.getActivity().finish();
			} else if (currentEvent.compareToIgnoreCase("com.album.add") == 0) {
				// A listener is registered first, then the album goes in at position 0 and the
				// list is re-sorted with AlbumComparator, so the comparator decides where it ends
				// up. If needsReload is set, startAlbumLoad(false, false) runs before the
				// empty-state and cache updates, and the album is opened last.
				photoInfo = (PhotoInfoCatalog.PhotoInfo) intent.getSerializableExtra("extra_album_info");
				if (photoInfo != null) {
					fragment.registerAlbumListener(photoInfo);
					fragment.albumList.add(0, photoInfo);
					Collections.sort(fragment.albumList, fragment.new AlbumComparator());
					if (fragment.needsReload) {
						fragment.startAlbumLoad(false, false);
					}

					fragment.updateEmptyState();

					AlbumCache.getInstance().setAlbums(fragment.albumList);
					fragment.openAlbum(photoInfo, true);
				}
			} else if (currentEvent.compareToIgnoreCase("com.album.add.from.join.broad") == 0) {
				// Same steps as the add branch, except that openAlbum gets false as its second
				// argument.
				photoInfo = (PhotoInfoCatalog.PhotoInfo) intent.getSerializableExtra("extra_album_info");
				if (photoInfo != null) {
					fragment.registerAlbumListener(photoInfo);
					fragment.albumList.add(0, photoInfo);
					Collections.sort(fragment.albumList, fragment.new AlbumComparator());
					if (fragment.needsReload) {
						fragment.startAlbumLoad(false, false);
					}

					fragment.updateEmptyState();

					AlbumCache.getInstance().setAlbums(fragment.albumList);
					fragment.openAlbum(photoInfo, false);
				}
			} else if (currentEvent.compareToIgnoreCase("com.album.photo.update") == 0) {

			} else if (currentEvent.compareToIgnoreCase("com.album.add.from.edit.broad") == 0) {
				// The album is looked up in AlbumCache by uuid and opened only if found; the list
				// is not changed.
				String uuid = intent.getStringExtra("album_uuid");
				PhotoInfoCatalog.PhotoInfo cachedAlbum = AlbumCache.getInstance().findAlbum(uuid);
				if (cachedAlbum != null) {
					fragment.openAlbum(cachedAlbum, true);
				}

			} else if (currentEvent.compareToIgnoreCase("com.album.add.photo") == 0) {
				String uuid = intent.getStringExtra("album_uuid");
				// photo_count defaults to 0 and is added to the album's orientation field before
				// its counts are refreshed; for example 5 plus a count of 3 gives 8. Only the
				// first matching album changes, because the method returns right after it.
				int counter = intent.getIntExtra("photo_count", 0);
				for (int i = 0; i < fragment.albumList.size(); i++) {
					if (fragment.albumList.get(i).url.compareTo(uuid) == 0) {
						fragment.albumList.get(i).orientation += counter;
						fragment.refreshAlbumCounts(fragment.albumList.get(i));
						return;
					}
				}
			} else if (currentEvent.compareToIgnoreCase("com.album.update.albumid") == 0) {
				LogUtil.verbose("UpdateAlbum", "recive_MSG_UPDATE_ALBUM_ID");
				// Once an upload gives the album a server id, the id is stored, type becomes 2,
				// and the album is written to cache on its own and then as part of the whole list.
				String album_id = intent.getStringExtra("upload_album_id");
				String uuid = intent.getStringExtra("album_uuid");
				for (int i = 0; i < fragment.albumList.size(); i++) {
					if (fragment.albumList.get(i).url.compareTo(uuid) == 0) {
						fragment.albumList.get(i).id = album_id;
						fragment.albumList.get(i).type = 2;
						fragment.updateAlbumInCache(fragment.albumList.get(i));
						AlbumCache.getInstance().setAlbums(fragment.albumList);
						return;
					}
				}
			} else if (currentEvent.compareToIgnoreCase("com.album.uploading_update_speed") == 0) {
				// Progress changes only the row's view tag, and nothing happens when findItemTag
				// finds no row for the uuid.
				String uuid = intent.getStringExtra("album_uuid");
				int process = intent.getIntExtra("upload_index", 0);
				AlbumFragment.AlbumItemTag itemTag = fragment.findItemTag(uuid);
				if (itemTag != null) {
					itemTag.uploadProgress.setProgressText(AppUtil.getString(R.string.upload_progress_pre_text2), process);
					itemTag.uploadProgress.setVisibility(View.VISIBLE);
				}

			} else if (currentEvent.compareToIgnoreCase("com.album.uploading_update_process") == 0 || currentEvent.compareToIgnoreCase("com.album.uploading_update_speed") == 0) {
				String uuid = intent.getStringExtra("album_uuid");
				int process = intent.getIntExtra("upload_index", 0);
				AlbumFragment.AlbumItemTag itemTag = fragment.findItemTag(uuid);
				if (itemTag != null) {
					itemTag.uploadProgress.setProgressText(AppUtil.getString(R.string.upload_progress_pre_text2), process);
					itemTag.uploadProgress.setVisibility(View.VISIBLE);
				}
			} else if (currentEvent.compareToIgnoreCase("com.album.prepare_update_process") == 0) {
				// The prepare step differs from upload progress only in the prefix text shown
				// before the number.
				String uuid = intent.getStringExtra("album_uuid");
				int process = intent.getIntExtra("upload_index", 0);
				AlbumFragment.AlbumItemTag itemTag = fragment.findItemTag(uuid);
				if (itemTag != null) {
					itemTag.uploadProgress.setProgressText(AppUtil.getString(R.string.upload_progress_pre_text), process);
					itemTag.uploadProgress.setVisibility(View.VISIBLE);
				}
			} else if (currentEvent.compareToIgnoreCase("com.delete.local.photo") == 0) {
				// Every album whose uuid matches, ignoring case, has orientation lowered by one;
				// the list is not written back to AlbumCache here.
				String uuid = intent.getStringExtra("album_uuid");
				for (int i = 0; i < fragment.albumList.size(); i++) {
					if (fragment.albumList.get(i).url.compareToIgnoreCase(uuid) == 0) {
						fragment.albumList.get(i).orientation--;
					}
				}
			}
		}
	}
}

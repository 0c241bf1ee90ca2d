package com.zenvaren.albumapp.activity.album;

import android.os.Message;
import android.text.TextUtils;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.model.AlbumMember;
import com.zenvaren.albumapp.model.Photo;

import java.util.ArrayList;

/**
 * Looks for the member whose userId equals the photo's fileName and reports the result through the
 * adapter's handler.
 */
class PhotoQueryTask implements Runnable {

	final PhotoListAdapter adapter;
	final Photo photo;

	PhotoQueryTask(PhotoListAdapter paramPhotoListAdapter, Photo paramPhoto) {
		this.adapter = paramPhotoListAdapter;
		this.photo = paramPhoto;
	}

	@Override
	public void run() {
		AlbumApi localAlbumApi = UserCenterHelper
				.createRequest(AlbumApplication.getInstance());
		// If there is no request or no member list, no message is sent at all.
		if (localAlbumApi == null)
			return;
		ArrayList localArrayList = localAlbumApi.getMemberList(
				this.adapter.albumInfo.id, 50, new StringBuffer());
		if (localArrayList == null) {
			return;
		} else {
			for (int i = 0; i < localArrayList.size(); i++) {
				AlbumMember localAlbumMember = (AlbumMember) localArrayList
						.get(i);
				// Members with empty ids are skipped. Matching ignores case and stops at the first
				// hit, which sends message 2.
				if (TextUtils.isEmpty(localAlbumMember.qid)
						|| localAlbumMember.qid
								.compareToIgnoreCase(this.photo.fileName) != 0)
					continue;
				Message localMessage1 = this.adapter.messageHandler
						.obtainMessage(2, localAlbumMember);
				this.adapter.messageHandler.sendMessage(localMessage1);
				return;
			}
			// Reached when no member matches, including when the list is empty.
			Message localMessage2 = this.adapter.messageHandler.obtainMessage(3,
					this.photo);
			this.adapter.messageHandler.sendMessage(localMessage2);
		}
	}
}

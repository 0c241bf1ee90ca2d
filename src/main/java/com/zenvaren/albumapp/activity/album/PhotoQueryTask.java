/*
 * Looks up the uploader of one photo among the album's members and reports the result to the
 * adapter's message handler. A member whose qid equals the photo's fileName, ignoring case, is
 * sent as message 2. If none matches, the photo is sent as message 3. No message is sent when no
 * API object is created or the member list is null.
 */
package com.zenvaren.albumapp.activity.album;

import android.text.TextUtils;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.model.AlbumMember;
import com.zenvaren.albumapp.model.Photo;

import java.util.ArrayList;

class PhotoQueryTask implements Runnable {

	final PhotoListAdapter adapter;
	final Photo photo;

	PhotoQueryTask(PhotoListAdapter adapter, Photo photo) {
		this.adapter = adapter;
		this.photo = photo;
	}

	@Override
	public void run() {
		AlbumApi api = UserCenterHelper
				.createRequest(AlbumApplication.getInstance());
		if (api == null)
			return;
		// Requests the member list for the adapter's album id, passing 50 and a new StringBuffer.
		ArrayList members = api.getMemberList(
				this.adapter.albumInfo.id, 50, new StringBuffer());
		if (members == null) {
			return;
		} else {
			for (int i = 0; i < members.size(); i++) {
				AlbumMember member = (AlbumMember) members
						.get(i);
				// Members with an empty qid never match.
				if (TextUtils.isEmpty(member.qid)
						|| member.qid
								.compareToIgnoreCase(this.photo.fileName) != 0)
					continue;
				// Only the first matching member is sent; the task returns right after.
				this.adapter.messageHandler.sendMessage(this.adapter.messageHandler
						.obtainMessage(2, member));
				return;
			}
			this.adapter.messageHandler.sendMessage(this.adapter.messageHandler.obtainMessage(3,
					this.photo));
		}
	}
}

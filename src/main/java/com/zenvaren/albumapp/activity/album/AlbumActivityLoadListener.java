/*
 * Handles a member-deleted notification for the album screen. It reloads the album from AlbumCache
 * and hands it to the photo data source when one exists. It then refreshes the member count text
 * and picks either the two-avatar member header or the invite button.
 */
package com.zenvaren.albumapp.activity.album;

import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvaren.albumapp.activity.member.MemberDeleteNotifier;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.model.AlbumMember;

class AlbumActivityLoadListener implements MemberDeleteNotifier.MemberDeleteListener {
	final AlbumActivity activity;

	AlbumActivityLoadListener(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMemberDeleted(String albumUuid, String memberQid) {
		this.activity.albumInfo = AlbumCache.getInstance()
				.findAlbum(albumUuid);
		if (this.activity.photoDataSource != null)
			this.activity.photoDataSource.setAlbum(this.activity.albumInfo);
		// The count text is albumInfo.height formatted with %d, so a height of 3 shows as "3".
		String memberCount = String.format("%d",
				new Object[] { Integer.valueOf(this.activity.albumInfo.height) });
		this.activity.memberCountView.setText(memberCount);
		// With more than one entry, indexes 0 and 1 both exist, so two avatars are loaded. With
		// zero or one entry, the invite button is shown instead.
		if (this.activity.albumInfo.photos.size() > 1) {
			// Each hidden view is INVISIBLE, so it still keeps its space.
			this.activity.inviteButton.setVisibility(View.INVISIBLE);
			this.activity.memberHeaderLayout.setVisibility(View.VISIBLE);
			AlbumMember firstMember = this.activity.albumInfo.photos
					.get(0);
			ImageLoader.getInstance().displayImage(firstMember.head180,
					this.activity.memberAvatar1);
			AlbumMember secondMember = this.activity.albumInfo.photos
					.get(1);
			ImageLoader.getInstance().displayImage(secondMember.head180,
					this.activity.memberAvatar2);
		} else {
			this.activity.inviteButton.setVisibility(View.VISIBLE);
			this.activity.memberHeaderLayout.setVisibility(View.INVISIBLE);
		}
	}
}

package com.zenvaren.albumapp.activity.album;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvaren.albumapp.activity.member.MemberDeleteNotifier;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.model.AlbumMember;

class AlbumActivityLoadListener implements MemberDeleteNotifier.MemberDeleteListener {
	final AlbumActivity activity;

	AlbumActivityLoadListener(AlbumActivity paramAlbumActivity) {
		this.activity = paramAlbumActivity;
	}

	@Override
	public void onMemberDeleted(String paramString1, String paramString2) {
		// The album is read again from the cache so the count and avatars reflect the deletion.
		this.activity.albumInfo = AlbumCache.getInstance()
				.findAlbum(paramString1);
		if (this.activity.photoDataSource != null)
			this.activity.photoDataSource.setListener(this.activity.albumInfo);
		String str = String.format("%d",
				new Object[] { Integer.valueOf(this.activity.albumInfo.height) });
		this.activity.memberCountView.setText(str);
		// Members 0 and 1 are read, so this branch needs at least two members. With fewer, the
		// invite button shows instead.
		if (this.activity.albumInfo.photos.size() > 1) {
			// 4 is View.INVISIBLE and 0 is View.VISIBLE, so each hidden view still keeps its
			// space.
			this.activity.inviteButton.setVisibility(4);
			this.activity.memberHeaderLayout.setVisibility(0);
			AlbumMember localAlbumMember1 = (AlbumMember) this.activity.albumInfo.photos
					.get(0);
			ImageLoader.getInstance().displayImage(localAlbumMember1.head180,
					this.activity.memberAvatar1);
			AlbumMember localAlbumMember2 = (AlbumMember) this.activity.albumInfo.photos
					.get(1);
			ImageLoader.getInstance().displayImage(localAlbumMember2.head180,
					this.activity.memberAvatar2);
		} else {
			this.activity.inviteButton.setVisibility(0);
			this.activity.memberHeaderLayout.setVisibility(4);
		}
	}
}

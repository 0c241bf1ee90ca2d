package com.zenvaren.albumapp.activity.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.model.Photo;

class CommentBroadcastReceiver extends BroadcastReceiver {

	final PictureListFragment fragment;

	CommentBroadcastReceiver(PictureListFragment paramPictureListFragment) {
		this.fragment = paramPictureListFragment;
	}

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		String str1 = paramIntent.getAction();
		if (str1 == null)
			return;
		if ((str1.compareToIgnoreCase("comment_page_action_broadcast") == 0)
				&& (this.fragment.photoList != null)) {
			String str2 = paramIntent.getStringExtra("photo_id");
			// Missing counts default to 0, and the praise flag defaults to false.
			int i = paramIntent.getIntExtra("comment_count", 0);
			int j = paramIntent.getIntExtra("praise_count", 0);
			boolean bool = paramIntent.getBooleanExtra("praise_by_me", false);
			for (int k = 0; k < this.fragment.photoList.size(); k++) {
				if (TextUtils.isEmpty(((Photo) this.fragment.photoList.get(k)).uid))
					LogUtil.verbose("mszId", "mszId == null");
				// Matching by uid is case-sensitive and stops at the first hit. The comment count
				// goes into flags, the praise count into rotation and praise_by_me into checked.
				if (TextUtils.equals(((Photo) this.fragment.photoList.get(k)).uid, str2)) {
					((Photo) this.fragment.photoList.get(k)).flags = i;
					((Photo) this.fragment.photoList.get(k)).rotation = j;
					((Photo) this.fragment.photoList.get(k)).checked = bool;
					this.fragment.photoAdapter.updateItemInfo((Photo) this.fragment.photoList.get(k));
					return;
				}
			}
		}
	}
}

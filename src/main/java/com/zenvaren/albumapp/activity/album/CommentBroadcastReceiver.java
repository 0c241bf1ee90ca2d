/*
 * Broadcast receiver that copies comment and praise totals from the comment page onto the matching
 * photo in the fragment's list. It then has the adapter redraw that item.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvaren.albumapp.common.tools.LogUtil;

class CommentBroadcastReceiver extends BroadcastReceiver {

	final PictureListFragment fragment;

	CommentBroadcastReceiver(PictureListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action == null)
			return;
		// Other actions, or a list that is still null, are ignored.
		if ((action.compareToIgnoreCase("comment_page_action_broadcast") == 0)
				&& (this.fragment.photoList != null)) {
			String photoId = intent.getStringExtra("photo_id");
			// Missing extras default to 0 counts and false for praised-by-me.
			int commentCount = intent.getIntExtra("comment_count", 0);
			int praiseCount = intent.getIntExtra("praise_count", 0);
			boolean praisedByMe = intent.getBooleanExtra("praise_by_me", false);
			for (int k = 0; k < this.fragment.photoList.size(); k++) {
				// An empty uid is only logged; the photo is still compared below.
				if (TextUtils.isEmpty(this.fragment.photoList.get(k).uid))
					LogUtil.verbose("mszId", "mszId == null");
				// TextUtils.equals treats two nulls as equal, so a missing photo_id matches a
				// photo whose uid is null.
				if (TextUtils.equals(this.fragment.photoList.get(k).uid, photoId)) {
					// In this mapping, flags holds the comment count, rotation holds the praise
					// count and checked holds praised-by-me.
					this.fragment.photoList.get(k).flags = commentCount;
					this.fragment.photoList.get(k).rotation = praiseCount;
					this.fragment.photoList.get(k).checked = praisedByMe;
					this.fragment.photoAdapter.updateItemInfo(this.fragment.photoList.get(k));
					// Only the first photo with that uid is updated; any later duplicate keeps its
					// old values.
					return;
				}
			}
		}
	}
}

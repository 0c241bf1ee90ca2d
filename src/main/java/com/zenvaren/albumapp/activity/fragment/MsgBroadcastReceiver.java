/*
 * Reacts to message broadcasts for the album list. It sets the badge count, removes or reorders
 * one cover entry in CoverMsgCache after its messages are handled, invalidates counts after new
 * comments, and posts the total unread count to the fragment's uiHandler after an album is
 * deleted. Unread counts are reloaded through startCountLoad only when the affected cover had a
 * count above zero.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvaren.albumapp.api.cache.ResultCache;
import com.zenvaren.albumapp.model.AlbumItem;
import com.zenvaren.albumapp.notify.CoverMsgCache;

class MsgBroadcastReceiver extends BroadcastReceiver {
	final AlbumFragment fragment;

	MsgBroadcastReceiver(AlbumFragment albumFragment) {
		fragment = albumFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String albumId;
		AlbumItem ci;
		int msgType1 = 1;
		String action = intent.getAction();
		if (!TextUtils.isEmpty(action))
			if (action.compareToIgnoreCase("com.album.zenvaren.update_msg_count") == 0) {
				// The badge count defaults to 0 when the extra is missing.
				msgType1 = intent.getIntExtra("extra_msg_count", 0);
				fragment.setBadgeCount(msgType1);
			} else if (action.compareToIgnoreCase("broadcast_update_msg") == 0) {
				boolean cleanMsg;
				albumId = intent.getStringExtra("result_album_id");
				cleanMsg = intent.getBooleanExtra("result_clean_msg", false);
				// The type defaults to 1, and type 1 clears a fixed ResultCache key instead of the
				// album id.
				msgType1 = intent.getIntExtra("result_msg_type", 1);
				ci = CoverMsgCache.getInstance().findCover(msgType1, albumId);
				if (null != ci) {
					// Read before the cover is removed or moved, so the reload decision uses the
					// count the cover had at this point.
					boolean hadUnread = ci.count > 0;
					// With cleanMsg the cover is removed from the cache; without it the cover is
					// moved to the end.
					if (cleanMsg) {
						if (msgType1 == 1)
							ResultCache.getInstance().removeEntry("");
						else
							ResultCache.getInstance().removeEntry(albumId);
						CoverMsgCache.getInstance().removeCover(msgType1, albumId);
					} else {
						CoverMsgCache.getInstance().moveCoverToEnd(msgType1, albumId);
					}
					if (hadUnread)
						fragment.startCountLoad(false, "");
				}
			} else if (action.compareToIgnoreCase("broadcast_need_update_comment_msg2") == 0) {
				albumId = intent.getStringExtra("msg_album_id");
				if (!TextUtils.isEmpty(albumId)) {
					ResultCache.getInstance().removeEntry(albumId);
					ci = CoverMsgCache.getInstance().findCoverById(albumId);
					// The whole cover cache is invalidated and counts reload for this album only
					// when it still had unread messages.
					if ((ci != null) && (ci.count > 0)) {
						CoverMsgCache.getInstance().invalidate();
						fragment.startCountLoad(true, albumId);
					}
				}
			} else if (action.compareToIgnoreCase("msg_delete_album") == 0) {
				int totalUnreadCount = CoverMsgCache.getInstance().totalCount();
				// Posted as message what 4 with the total in arg1.
				fragment.uiHandler.sendMessage(fragment.uiHandler.obtainMessage(4, totalUnreadCount, 0));
			}
	}
}

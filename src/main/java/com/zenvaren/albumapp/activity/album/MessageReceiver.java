/*
 * Updates the album page's message icon and data from message broadcasts. Each branch picks a
 * drawable from activity.titleAlpha: 127 or more takes the _black or count_back variant, and less
 * takes the _white variant. Then it hands the drawable to activity.setRightIcon. The incremental
 * update branch also starts a PhotoListLoader thread when AlbumConfig says the message type needs
 * a reload.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.notify.CoverMsgCache;
import com.zenvaren.albumapp.model.AlbumConfig;
import com.zenvaren.albumapp.model.AlbumItem;

import java.util.ArrayList;

/**
 * 专辑页面增量更新数据
 *
 */

class MessageReceiver extends BroadcastReceiver {
    final AlbumActivity activity;

    MessageReceiver(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null or empty action is ignored.
        if (!TextUtils.isEmpty(action)) {
            if (action.compareToIgnoreCase("broadcast_have_new_msg_update_data") == 0) {
                // The extra is read as a list of AlbumItem covers; a missing list ends handling
                // with no change.
                ArrayList covers = (ArrayList) intent.getSerializableExtra("msg_cover_list");
                if (covers != null) {
                    String coverAlbumId = null;
                    int i = 0;
                    // Scans for the first cover whose id equals albumId, matched case-sensitively,
                    // and stops there; if none matches, the loop returns once the index passes the
                    // list size.
                    do {
                        if (i >= covers.size())
                            return;
                        coverAlbumId = ((AlbumItem) covers.get(i)).id;
                        if (!TextUtils.isEmpty(coverAlbumId) && coverAlbumId.compareTo(activity.albumId) == 0) {
                            int msgType = ((AlbumItem) covers.get(i)).type;
                            // Types 1 and 4 leave the icon unchanged but can still trigger the
                            // reload check below.
                            if (msgType != 1 && msgType != 4) {
                                int opaqueTitle = 0;
                                // Example: titleAlpha 200 picks white_theme_unread_black;
                                // titleAlpha 50 picks white_theme_unread_white.
                                if (activity.titleAlpha >= 127) {
                                    opaqueTitle = 1;
                                }
                                int iconId = 0;
                                if (opaqueTitle != 0) {
                                    iconId = R.drawable.white_theme_unread_black;
                                } else {
                                    iconId = R.drawable.white_theme_unread_white;
                                }
                                activity.setRightIcon(iconId);
                            }
                            // The reload runs on its own thread, which is given this receiver;
                            // after the first matching cover nothing more is scanned, reload or
                            // not.
                            if (AlbumConfig.needsReload(msgType)) {
                                (new Thread(new PhotoListLoader(this))).start();
                                return;
                            }
                            break;
                        }
                        i++;
                    } while (true);
                }
                return;
            }
            if (action.compareToIgnoreCase("broadcast_have_new_msg") == 0) {
                // The unread state is refreshed before the icon is set, for any album, since this
                // action carries no album id.
                activity.refreshUnreadState();
                int transparentTitle = 0;
                if (activity.titleAlpha < 127) {
                    transparentTitle = 1;
                }
                int iconId = 0;
                if (transparentTitle != 0) {
                    iconId = R.drawable.white_theme_unread_white;
                } else {
                    iconId = R.drawable.white_theme_unread_black;
                }
                activity.setRightIcon(iconId);
                return;
            }
            if (action.compareToIgnoreCase("broadcast_update_msg") == 0) {
                String resultAlbumId = intent.getStringExtra("result_album_id");
                // Unlike the update_data branch, this album id match ignores case; a missing id
                // changes nothing.
                if (!TextUtils.isEmpty(resultAlbumId) && resultAlbumId.compareToIgnoreCase(activity.albumId) == 0) {
                    int transparentTitle = 0;
                    if (activity.titleAlpha < 127) {
                        transparentTitle = 1;
                    }
                    int msgIconId = 0;
                    if (transparentTitle != 0) {
                        // These are the plain message icons, without the unread mark, for when
                        // messages for this album are updated.
                        msgIconId = R.drawable.white_theme_msg_back_white;
                    } else {
                        msgIconId = R.drawable.white_theme_msg_count_back;
                    }
                    activity.setRightIcon(msgIconId);
                }
            } else if (action.compareToIgnoreCase("com.album.update.comment.msg") == 0) {
                // Looks the album up in CoverMsgCache. With no cache entry the plain message icon
                // is shown; with a count of zero or less the icon stays unchanged.
                AlbumItem cover = CoverMsgCache.getInstance().findCoverById(activity.albumId);
                if (cover != null) {
                    // Only a positive count reaches the inner choice, so it always picks one of
                    // the two unread icons.
                    if (cover.count > 0) {
                        int iconId;
                        if (cover.count > 0) {
                            if (activity.titleAlpha < 127) {
                                iconId = R.drawable.white_theme_unread_white;
                            } else {
                                iconId = R.drawable.white_theme_unread_black;
                            }
                        } else if (activity.titleAlpha >= 127) {
                            iconId = R.drawable.white_theme_msg_count_back;
                        } else {
                            iconId = R.drawable.white_theme_msg_back_white;
                        }
                        activity.setRightIcon(iconId);
                    }
                } else {
                    activity.setRightIcon(activity.titleAlpha < 127 ? R.drawable.white_theme_msg_back_white
                            : R.drawable.white_theme_msg_count_back);
                }
            }
        }
    }
}

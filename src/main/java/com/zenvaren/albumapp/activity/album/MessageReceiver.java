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

    MessageReceiver(AlbumActivity albumactivity) {
        activity = albumactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String s = intent.getAction();
        if (!TextUtils.isEmpty(s)) {
            if (s.compareToIgnoreCase("broadcast_have_new_msg_update_data") == 0) {
                // The list holds AlbumItem entries, and a null list ends the handler. Entries with
                // an empty albumId are skipped, and the loop stops at the first entry for this
                // album.
                ArrayList arraylist = (ArrayList) intent.getSerializableExtra("msg_cover_list");
                if (arraylist != null) {
                    String s1 = null;
                    int i = 0;
                    do {
                        if (i >= arraylist.size())
                            return;
                        s1 = ((AlbumItem) arraylist.get(i)).id;
                        if (!TextUtils.isEmpty(s1) && s1.compareTo(activity.albumId) == 0) {
                            int j = ((AlbumItem) arraylist.get(i)).type;
                            // Message types 1 and 4 leave the right icon unchanged. Other types
                            // set the unread icon, using the black one when titleAlpha is 127 or
                            // more.
                            if (j != 1 && j != 4) {
                                int i1 = activity.titleAlpha;
                                int j1 = 0;
                                if (i1 >= 127) {
                                    j1 = 1;
                                }
                                int k1 = 0;
                                if (j1 != 0) {
                                    k1 = R.drawable.white_theme_unread_black;
                                } else {
                                    k1 = R.drawable.white_theme_unread_white;
                                }
                                activity.setRightIcon(k1);
                            }
                            // When AlbumConfig.needsReload accepts the type, the photo list is
                            // reloaded on a new thread; either way, no later entries are examined.
                            if (AlbumConfig.needsReload(j)) {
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
            if (s.compareToIgnoreCase("broadcast_have_new_msg") == 0) {
                activity.refreshUnreadState();
                int l = activity.titleAlpha;
                int l1 = 0;
                // This is the same 127 threshold, inverted: below 127 gives the white unread icon,
                // otherwise the black one.
                if (l < 127) {
                    l1 = 1;
                }
                int i2 = 0;
                if (l1 != 0) {
                    i2 = R.drawable.white_theme_unread_white;
                } else {
                    i2 = R.drawable.white_theme_unread_black;
                }
                activity.setRightIcon(i2);
                return;
            }
            if (s.compareToIgnoreCase("broadcast_update_msg") == 0) {
                String album_id_msg = intent.getStringExtra("result_album_id");
                // Here the album id is matched case-insensitively, unlike the exact match for the
                // new-message list above.
                if (!TextUtils.isEmpty(album_id_msg) && album_id_msg.compareToIgnoreCase(activity.albumId) == 0) {
                    int k = activity.titleAlpha;
                    int k1 = 0;
                    if (k < 127) {
                        k1 = 1;
                    }
                    int msgIconId = 0;
                    if (k1 != 0) {
                        msgIconId = R.drawable.white_theme_msg_back_white;
                    } else {
                        msgIconId = R.drawable.white_theme_msg_count_back;
                    }
                    activity.setRightIcon(msgIconId);
                }
            } else if (s.compareToIgnoreCase("com.album.update.comment.msg") == 0) {
                // With no cached cover for this album the plain message icon is shown. With a
                // cached count of zero or less, the icon is left unchanged.
                AlbumItem albummessage = CoverMsgCache.getInstance().findCoverById(activity.albumId);
                if (albummessage != null) {
                    if (albummessage.count > 0) {
                        int iconId;
                        if (albummessage.count > 0) {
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

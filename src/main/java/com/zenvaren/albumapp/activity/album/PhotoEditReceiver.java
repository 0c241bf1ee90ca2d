/*
 * Applies edits broadcast from the photo edit screen to matching photos in the window's list,
 * copying the address, the place (through updateShootTime) and the location description. A single
 * edit matches by equals; a bulk edit matches unpublished photos by uid and published ones by
 * albumKey. When a place changes, the whole list is handed back to the adapter; otherwise only the
 * edited photo's description is redrawn.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvaren.albumapp.model.Photo;

import java.util.ArrayList;

class PhotoEditReceiver extends BroadcastReceiver {
    final ReleaseWindow window;

    PhotoEditReceiver(ReleaseWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 从编辑界面接收broadcast
        String action = intent.getAction();
        if (action != null && window.photos != null) {
            if (action.compareToIgnoreCase("com.album.local_edit_ok") == 0) {
                // A missing extra leaves the list unchanged; the cast requires the extra to be a
                // Photo.
                Photo photo = (Photo)intent.getSerializableExtra("edit_page_photo_id");
                if (photo != null) {

                    for (int i = 0; i < window.photos.size(); i++) {
                        if (window.photos.get(i).equals(photo)) {
                            boolean bNeedRefresh = false;

                            window.photos.get(i).address = photo.address;

                            // updateShootTime reports whether the place changed. If it did, the whole
                            // list is reset into the adapter; otherwise only this photo's
                            // description is redrawn.
                            bNeedRefresh = window.photos.get(i).updateShootTime(photo.place);

                            window.photos.get(i).locationDesc = photo.locationDesc;

                            if (bNeedRefresh) {
                                window.adapter.setItems(window.photos);
                            } else {
                                window.adapter.refreshDescription(window.photos.get(i));
                            }

                            break;
                        }
                    }

                }
            } else if (action.compareToIgnoreCase("com.album.local_edit_inbluk_ok") == 0) {
                // A null or empty list is ignored.
                ArrayList<Photo> selectList = (ArrayList<Photo>)intent.getSerializableExtra("edit_page_photos");
                if (selectList != null && !selectList.isEmpty()) {

                    // Accumulates across all selected photos so the adapter is reset at most once.
                    // For example, three edits with one place change give two description redraws
                    // and one setItems.
                    boolean bNeedRefresh = false;
                    for (int k = 0; k < selectList.size(); k++) {
                        Photo photo = selectList.get(k);
                        for (int i = 0; i < window.photos.size(); i++) {
                            // 未发布照片按uid匹配, 已发布照片按albumKey匹配
                            if ((!photo.isNormal() && !window.photos.get(i).isNormal()
                                    && photo.uid.compareToIgnoreCase(window.photos.get(i).uid) == 0)
                                    || (photo.isNormal() && window.photos.get(i).isNormal()
                                    && photo.albumKey.compareToIgnoreCase(window.photos.get(i).albumKey) == 0)
                                    ) {

                                // The list entry keeps its identity; only the address, the place
                                // and shoot time, and the location description are copied from the
                                // edited copy.
                                window.photos.get(i).address = selectList.get(k).address;

                                boolean placeChanged = window.photos.get(i).updateShootTime(selectList.get(k).place);
                                bNeedRefresh |= placeChanged;

                                window.photos.get(i).locationDesc = selectList.get(k).locationDesc;

                                if (!placeChanged) {
                                    window.adapter.refreshDescription(window.photos.get(i));
                                }
                                // Each selected photo updates at most the first matching list
                                // entry.
                                break;
                            }
                        }
                    }

                    if (bNeedRefresh) {
                        window.adapter.setItems(window.photos);

                    }

                }

            }

        }

    }
}

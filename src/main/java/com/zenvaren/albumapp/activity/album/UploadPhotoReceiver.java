/*
 * Removes a photo from the window when its upload starts, matching by equals through
 * ArrayList.remove. If that leaves the list empty, the window closes; otherwise the adapter is
 * reset and the title shows the new count using the un_release_window_title string.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.model.Photo;

class UploadPhotoReceiver extends BroadcastReceiver {
    final ReleaseWindow window;

    UploadPhotoReceiver(ReleaseWindow window) {
        super();
        this.window = window;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null && window.photos != null) {

            if (action.compareToIgnoreCase("com.album.upload_photo_start") == 0) {
                Photo photo = (Photo) intent.getSerializableExtra("upload_photo");

                if (photo != null) {
                    // remove returns false when no equal photo is present, so unrelated uploads
                    // change nothing.
                    if (window.photos.remove(photo)) {
                        if (window.photos.size() == 0) {
                            // Dismissing here unregisters this receiver along with the others.
                            window.dismiss();
                        } else {
                            window.adapter.setItems(window.photos);

                            Resources res = window.activity.getResources();
                            String text = String.format(res.getString(R.string.un_release_window_title), window.photos.size());
                            window.titleTextView.setText(text);

                            if (window.photos.size() != 0) {
                                window.emptyContent.setVisibility(View.GONE);
                            }
                        }
                    }
                }

            }
        }

    }
}

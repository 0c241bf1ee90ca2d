/*
 * Handles the context menu's shortcut entry and acts only when the label reads add_a_shortcut. An
 * album of type 0 gets a dialog offering to upload it first, handled by ShortcutConfirmListener.
 * Any other type gets a home-screen shortcut whose icon is taken from the album's cover image on
 * screen. The menu is closed in every case.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.shortcut.ShortcutUtil;
import com.zenvaren.albumapp.util.AppUtil;

class ShortcutClickListener implements View.OnClickListener {
    final AlbumFragment fragment;
    final TextView shortcutView;

    ShortcutClickListener(AlbumFragment fragment, TextView shortcutView) {
        this.fragment = fragment;
        this.shortcutView = shortcutView;
    }

    @Override
    public void onClick(View view) {
        if (shortcutView.getText().toString().equals(AppUtil.getString(R.string.add_a_shortcut))) {
            // Album not uploaded yet: ask to upload it first
            if (fragment.selectedAlbum.type == 0) {
                DialogInterface.OnClickListener listener = new ShortcutConfirmListener(this);
                AppUtil.showDialog(fragment.getContext(),
                        AppUtil.getString(R.string.add_a_shortcut),
                        AppUtil.getString(R.string.make_you_uploading_photos),
                        AppUtil.getString(R.string.share_not_uploaded_album_btn_on_text),
                        AppUtil.getString(R.string.share_not_uploaded_album_btn_off_text),
                        null,
                        listener);
            } else {
                // The icon is copied from the cover view's drawing cache. The cache is switched
                // on, the bitmap is copied with createBitmap so that it outlives the cache, and
                // the cache is then switched off again.
                AlbumFragment.AlbumItemTag tag = fragment.findItemTag(fragment.selectedAlbum.url);
                tag.coverImage.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(tag.coverImage.getDrawingCache());
                tag.coverImage.setDrawingCacheEnabled(false);

                // The copy is passed through cropSquareBitmap with size 144 before it becomes the
                // shortcut icon.
                bitmap = ShortcutUtil.cropSquareBitmap(bitmap, 144);

                fragment.shortcutUtil.createShortcut(fragment.selectedAlbum, bitmap);
            }
        }
        if (fragment.contextMenu != null) fragment.contextMenu.dismiss();
    }
}

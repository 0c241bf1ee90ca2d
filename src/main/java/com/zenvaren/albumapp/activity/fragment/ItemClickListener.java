/*
 * Handles a tap on an album item. An open context menu is closed first, and that tap does nothing
 * else. A single album that is not uploading opens the upload popup. Any other album plays a press
 * animation and opens AlbumActivity.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.fileupload.UploadManager;

class ItemClickListener implements View.OnClickListener {

    final AlbumFragment.AlbumItemHolder holder;

    ItemClickListener(final AlbumFragment.AlbumItemHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        LogUtil.verbose("onItemLongClick", "onClick");
        if (this.holder.fragment.contextMenu.isShowing()) {
            this.holder.fragment.contextMenu.dismiss();
            return;
        }
        try {
            // The view's tag must be an AlbumItemTag; a missing tag or album, or a tag of another
            // type, ends the tap silently.
            final AlbumFragment.AlbumItemTag tag = (AlbumFragment.AlbumItemTag) view.getTag();
            if (tag == null) {
                return;
            }
            final PhotoInfoCatalog.PhotoInfo info = tag.getAlbum();
            if (info == null) {
                return;
            }
            // A single album whose upload is in progress falls through and opens like any other
            // album.
            if (info.isSingle() && !UploadManager.getInstance().isUploading(info.url)) {
                this.holder.fragment.showUploadPopup(view, info);
                return;
            }
            new AnimationUtils();
            Animation animation = AnimationUtils.loadAnimation(this.holder.fragment.getContext(), R.anim.push_down_small);
            // The animation runs on the item view held in the tag, not on the tapped view.
            tag.itemView.startAnimation(animation);
            AlbumActivity.startAlbumActivity(this.holder.fragment.getActivity(), info);
        } catch (ClassCastException exception) {
            return;
        }
    }

}

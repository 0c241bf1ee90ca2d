/*
 * Shows the remote viewer's more menu when the activity reports its anchor view as ready. A popup
 * that is already showing is dismissed first, then a new PopupWindow is inflated and stored on the
 * activity. The delete entry's visibility is decided from login state and the current photo's
 * permissions before the popup is shown.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.content.Context;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.image.cache.RemoteAlbumSource;
import com.zenvaren.albumapp.usercenter.LoginManager;

class RemoteMoreMenuListener implements RemoteAlbumActivity.ViewCallback {
    final RemoteAlbumActivity activity;

    RemoteMoreMenuListener(RemoteAlbumActivity remoteAlbumActivity) {
        this.activity = remoteAlbumActivity;
    }

    @Override
    public void onViewReady(View view) {
        // Dismisses the old popup before the field is overwritten, so no popup is left showing
        // without a reference.
        if (this.activity.popupWindow != null && this.activity.popupWindow.isShowing()) {
            this.activity.dismissPopup();
        }
        LayoutInflater layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity.popupWindow = new PopupWindow(layoutInflater.inflate(R.layout.remote_album_big_photo_more_menu, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = this.activity.popupWindow.getContentView();
        // Login state is read on each open. In the rule below, a null currentPhoto hides the
        // delete entry. Being logged out, or a photo whose isNormal is true, shows it. Otherwise
        // it needs canEditPhoto or album-admin rights, and getAlbum() must then be a
        // RemoteAlbumSource for the cast.
        boolean loggedIn = LoginManager.getInstance().isLoggedIn();
        // the delete entry is shown unless a logged-in user neither owns the photo nor the album
        int deleteVisible = (this.activity.currentPhoto == null || (loggedIn && !this.activity.currentPhoto.isNormal()
                && !LoginManager.getInstance().canEditPhoto(this.activity.currentPhoto)
                && !LoginManager.getInstance().isAlbumAdmin(((RemoteAlbumSource) this.activity.getAlbum()).getAlbum()))) ? 0 : 1;
        ((RelativeLayout) contentView.findViewById(R.id.remote_album_big_photo_delete)).setVisibility(deleteVisible != 0 ? View.VISIBLE : View.GONE);
        this.activity.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.activity.popupWindow.setOutsideTouchable(true);
        this.activity.popupWindow.setFocusable(true);
        // Shifts the popup left by 175 dp in pixels minus the anchor's width, which puts a 175 dp
        // wide popup's right edge at the anchor's right edge.
        this.activity.popupWindow.showAsDropDown(view, -((int) (AlbumApplication.getInstance().getDensity() * 175) - view.getWidth()), 0);
    }
}

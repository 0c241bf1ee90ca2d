/*
 * Opens the local viewer's more menu. Each click inflates big_photo_more_menu into a new
 * PopupWindow, stores it in the activity's menuPopup field and shows it below the clicked view.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.content.Context;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;

class MoreMenuClickListener implements View.OnClickListener {
    final LocalAlbumActivity.TopBar topBar;
    final LocalAlbumActivity activity;

    MoreMenuClickListener(LocalAlbumActivity.TopBar topBar, LocalAlbumActivity localAlbumActivity) {
        this.topBar = topBar;
        this.activity = localAlbumActivity;
    }

    @Override
    public void onClick(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity.menuPopup = new PopupWindow(layoutInflater.inflate(R.layout.big_photo_more_menu, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty background together with outside-touchable and focusable lets a touch outside
        // the popup, or the back key, close it.
        this.activity.menuPopup.setBackgroundDrawable(new BitmapDrawable());
        this.activity.menuPopup.setOutsideTouchable(true);
        this.activity.menuPopup.setFocusable(true);
        // Shifts the popup left by 168 dp in pixels minus the anchor's width, which lines a 168 dp
        // wide popup's right edge up with the anchor's. Example: density 2 and a 96 px anchor give
        // x = -(336 - 96) = -240.
        this.activity.menuPopup.showAsDropDown(view, -((int) (AlbumApplication.getInstance().getDensity() * 168) - view.getWidth()), 0);
    }
}

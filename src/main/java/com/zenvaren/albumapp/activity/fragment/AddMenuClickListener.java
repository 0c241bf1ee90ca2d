package com.zenvaren.albumapp.activity.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.common.tools.LogUtil;

class AddMenuClickListener implements View.OnClickListener {
    final AlbumFragment fragment;

    AddMenuClickListener(AlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Clicks within 300 ms of lastMenuClickTime are dropped. This listener never updates that
        // time itself.
        if (System.currentTimeMillis() - fragment.lastMenuClickTime >= 300) {
            QHStatAgent.onEvent(v.getContext(), "ClickPlusOnTopRightInAlbumTab");
            LogUtil.info("albumfragment", "add");
            // A tap while the menu is showing toggles it closed instead of rebuilding it.
            if ((fragment.addMenu != null) && fragment.menuShowing && fragment.addMenu.isShowing()) {
                LogUtil.info("albumfragment", "dismiss");
                fragment.addMenu.dismiss();
            } else {
                LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.album_add_menu, null);

                fragment.addMenu = fragment.new AddMenuPopup(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View contentView = fragment.addMenu.getContentView();
                if (contentView != null) {
                }

                // A background drawable is set so that outside touches can dismiss the popup on
                // older platforms.
                fragment.addMenu.setBackgroundDrawable(new BitmapDrawable());

                fragment.addMenu.setOutsideTouchable(true);
                fragment.addMenu.setFocusable(true);

                // The callback clears menuShowing, which keeps the toggle check above accurate.
                fragment.addMenu.setDismissCallback(new PopupDismissCallback(this));

                // The offset lines up the right edge of a 176dp-wide menu with the button's right
                // edge. For example, density 2 and a 48px button give 352-48 = 304, so the menu
                // shows at x -304.
                int dp = (int) (176 * AlbumApplication.getInstance().getDensity()) - v.getWidth();

                fragment.addMenu.showAsDropDown(v, -dp, -9);
                fragment.menuShowing = true;
            }
        }
    }
}

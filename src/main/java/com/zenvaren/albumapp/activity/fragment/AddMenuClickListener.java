/*
 * Toggles the album tab's add-menu popup from the plus button. A click less than 300 ms after
 * fragment.lastDismissTime does nothing. A click while the popup is showing dismisses it. Any
 * other click inflates a new popup and shows it under the button. The fragment's albumPopup and
 * menuShowing fields are shared with PopupDismissCallback, which clears menuShowing when the popup
 * closes, so the next click builds a fresh popup.
 */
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
        // The time gate skips everything below, including the analytics event, so a click inside
        // the 300 ms window leaves the popup state untouched.
        if (System.currentTimeMillis() - fragment.lastDismissTime >= 300) {
            QHStatAgent.onEvent(v.getContext(), "ClickPlusOnTopRightInAlbumTab");
            LogUtil.info("albumfragment", "add");
            // All three checks are needed because menuShowing can be stale if the popup closed
            // without this listener acting, and albumPopup is null before the first click.
            if ((fragment.albumPopup != null) && fragment.menuShowing && fragment.albumPopup.isShowing()) {
                LogUtil.info("albumfragment", "dismiss");
                fragment.albumPopup.dismiss();
            } else {
                LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.album_add_menu, null);

                fragment.albumPopup = fragment.new AlbumPopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View contentView = fragment.albumPopup.getContentView();
                if (contentView != null) {
                }

                // The popup is given a background drawable along with outside-touchable and
                // focusable, so a tap outside it or the back key can close it.
                fragment.albumPopup.setBackgroundDrawable(new BitmapDrawable());

                fragment.albumPopup.setOutsideTouchable(true);
                fragment.albumPopup.setFocusable(true);

                fragment.albumPopup.setOwner(new PopupDismissCallback(this));

                // The x offset lines the popup's right edge up with the button's right edge: for
                // example, at density 2 and a button 96 px wide, 176 × 2 − 96 = 256, so the popup
                // is shown 256 px to the left.
                int dp = (int) (176 * AlbumApplication.getInstance().getDensity()) - v.getWidth();

                fragment.albumPopup.showAsDropDown(v, -dp, -9);
                fragment.menuShowing = true;
            }
        }
    }
}

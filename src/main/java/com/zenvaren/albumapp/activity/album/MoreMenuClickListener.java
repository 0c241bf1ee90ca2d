/*
 * Opens the album page's "more" menu as a popup under the clicked button. It inflates
 * album_more_menu into a wrap-content PopupWindow, stores it in activity.moreMenuPopup and makes
 * it dismiss on outside touches. The popup is shifted left so its right edge lines up with the
 * button's right edge.
 */
package com.zenvaren.albumapp.activity.album;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;

/**
 * 专辑页面“更多”按钮的处理
 *
 */

class MoreMenuClickListener implements View.OnClickListener {
	final AlbumActivity activity;
	
	MoreMenuClickListener(AlbumActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = inflater.inflate(R.layout.album_more_menu, null);
		// The popup is kept on the activity so other code can reach and dismiss it.
		activity.moreMenuPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, 
				                                 LayoutParams.WRAP_CONTENT);
		// A background drawable must be set for outside touches and the back key to dismiss a
		// PopupWindow on older Android releases.
		activity.moreMenuPopup.setBackgroundDrawable(new BitmapDrawable());
		//点击外面取消弹出窗口
		activity.moreMenuPopup.setOutsideTouchable(true);
		activity.moreMenuPopup.setFocusable(true);
		
		final float scale = AlbumApplication.getInstance().getDensity();
		// Treats the menu as 168dp wide. Example: density 2.0 and a 96px-wide button give 336 - 96
		// = 240, so the popup is drawn 240px to the left of the button's left edge.
		int length = (int)(168 * scale) - v.getWidth();

		activity.moreMenuPopup.showAsDropDown(v, -length, 0);		
	}
}

/*
 * Builds a small menu dialog with single edit, bulk edit and delete entries and shows it next to a
 * tapped list row. The three click listeners read activity, albumInfo, photoInfo and menuDialog
 * directly from this object. For that reason, showAt must store the photo and album before any
 * entry is tapped.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.ContentDialog;

public class PhotoMenuPopup {
	ContentDialog menuDialog;
	Activity activity;
	PhotoInfoCatalog.PhotoInfo albumInfo;
	Photo photoInfo;
    public PhotoMenuPopup(Activity activity) {
		this.activity = activity;
		View view = LayoutInflater.from(this.activity).inflate(R.layout.photo_modify_menu,
				null);
		TextView singleModify = (TextView) view.findViewById(R.id.photo_single_modify);
		if (singleModify != null) {
			singleModify.setOnClickListener(new SingleModifyClickListener(this));
		}
		TextView inblukModify = (TextView) view.findViewById(R.id.photo_inbluk_modify);
		if (inblukModify != null) {
			inblukModify.setOnClickListener(new InblukModifyClickListener(this));
		}
		TextView delete = (TextView) view.findViewById(R.id.photo_remove);
		if (delete != null) {
			delete.setOnClickListener(new RemovePhotoClickListener(this));
		}
		menuDialog = new ContentDialog(this.activity, view, R.style.TranslucentCustomDialog);
	}
	public void showAt(Photo photo, PhotoInfoCatalog.PhotoInfo album, View target){
		// Any null argument, or a missing dialog, leaves the menu hidden and the previously stored
		// photo and album unchanged.
		if (menuDialog == null || photo == null || album == null || target == null) {
			return;
		}
		albumInfo = album;
		photoInfo = photo;
        float nDensity = AlbumApplication.getInstance().getDensity();
        int height = (int) (96 * nDensity) + target.getHeight();
        int width = (int) (158 * nDensity);
        int margin = (int) (100 * nDensity);
        float screenHeight = AlbumApplication.getInstance().getScreenHeight();
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // The status bar height is estimated as the screen height minus the visible frame height;
        // it is then subtracted from the row's on-screen y.
        int statusBarHeight = (int) screenHeight - (r.bottom - r.top);
        int[] location = new int[2];
        target.getLocationOnScreen(location);

        // 计算结果为负时使用默认高度 75
        if (statusBarHeight < 0) {
            statusBarHeight = 75;
		}
        location[1] -= statusBarHeight;

        // The menu's right edge sits 20 px to the right of the row's left edge. Example: at
        // density 2 the width is 316, so a row at x 400 gives xpos 104.
        int xpos = location[0] - width + 20;
        // The menu opens below the row unless it would come within 300 px of the screen bottom, in
        // which case it opens above. Example: density 2, row height 100, adjusted y 1500, screen
        // height 1920. Height is 292, and 1792 exceeds 1620, so ypos is 1500 - 200 + 20 = 1320.
        int ypos = location[1] + height > screenHeight - 300 ? location[1] - margin + 20 : location[1] + target.getHeight() - 20;
        WindowManager.LayoutParams lp = menuDialog.getWindow().getAttributes();
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.x = xpos;
        lp.y = ypos;
        menuDialog.show();
	}
}

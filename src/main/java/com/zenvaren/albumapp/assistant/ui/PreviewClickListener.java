/*
 * Handles a click in the group menu popup through state shared in static fields of
 * AlbumPickerHelper.GroupMenuPopup. When a target is set it removes the entry named by menuTitle
 * and notifies menuCallback. The callback is then cleared and the window dismissed.
 */
package com.zenvaren.albumapp.assistant.ui;

import android.view.View;

/**
 * 分组菜单弹窗的点击事件
 */
final class PreviewClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		if (AlbumPickerHelper.GroupMenuPopup.menuTarget != null) {
			AlbumPickerHelper.GroupMenuPopup.menuTarget.removeEntry(AlbumPickerHelper.GroupMenuPopup.menuActivity, AlbumPickerHelper.GroupMenuPopup.menuTitle);
			if(AlbumPickerHelper.GroupMenuPopup.menuCallback!=null)
				AlbumPickerHelper.GroupMenuPopup.menuCallback.onConfirm();
		}
		// The callback is cleared even when no target was set, so a later click cannot fire an old
		// confirmation.
		AlbumPickerHelper.GroupMenuPopup.menuCallback = null;
		if (AlbumPickerHelper.GroupMenuPopup.menuWindow != null)
			AlbumPickerHelper.GroupMenuPopup.menuWindow.dismiss();
	}
}

/*
 * Finishes the AlbumMemberPermissionActivity captured at construction whenever the view this
 * listener is attached to is clicked.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class MemberPermissionCloseListener implements View.OnClickListener {
    final AlbumMemberPermissionActivity permissionActivity;

    MemberPermissionCloseListener(AlbumMemberPermissionActivity activity) {
        this.permissionActivity = activity;
    }

    @Override
    public void onClick(View v) {
        this.permissionActivity.finish();
    }
}

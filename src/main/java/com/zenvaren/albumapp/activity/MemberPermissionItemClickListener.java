/*
 * Keeps the PermissionAdapter it was built with, but its onClick has an empty body, so attached
 * views take clicks with no effect.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;

class MemberPermissionItemClickListener implements View.OnClickListener {
    final AlbumMemberPermissionActivity.PermissionAdapter itemHolder;

    MemberPermissionItemClickListener(AlbumMemberPermissionActivity.PermissionAdapter permissionAdapter) {
        this.itemHolder = permissionAdapter;
    }

    @Override
    public void onClick(View v) {
    }
}

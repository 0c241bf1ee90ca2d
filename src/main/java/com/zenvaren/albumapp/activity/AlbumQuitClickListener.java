/*
 * Routes the quit button by role. Owners (ownerFlag 1) get a delete confirmation handled by
 * AlbumDeleteDialogListener. Other admins open ExitFromAlbumActivity with the album info, for a
 * result under request code 1, and everyone else gets a quit confirmation handled by
 * AlbumQuitDialogListener. Both dialog listeners reach the activity through this object's field.
 */
package com.zenvaren.albumapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.album.ExitFromAlbumActivity;
import com.zenvaren.albumapp.util.AppUtil;

class AlbumQuitClickListener implements View.OnClickListener {
    final AlbumInfoActivity activity;
    
    AlbumQuitClickListener(AlbumInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // ownerFlag is checked before isAdmin, so an owner always gets the delete dialog whatever
        // isAdmin holds.
        if (activity.albumInfo.ownerFlag == 1) {
            AppUtil.showDialog(
                activity, 
                AppUtil.getString(R.string.delete_album_confirm_title), 
                AppUtil.getString(R.string.delete_album_confirm_message), 
                AppUtil.getString(R.string.confirm), 
                AppUtil.getString(R.string.cancel), 
                null, 
                new AlbumDeleteDialogListener(this));
        } else {
            if (activity.isAdmin) {
                Intent intent = new Intent(activity, ExitFromAlbumActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("album_info", activity.albumInfo);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 1);
            } else {
                AppUtil.showDialog(
                    activity, 
                    AppUtil.getString(R.string.quit_album_confirm_title), 
                    AppUtil.getString(R.string.quit_album_confirm_message), 
                    AppUtil.getString(R.string.confirm), 
                    AppUtil.getString(R.string.cancel), 
                    null, 
                    new AlbumQuitDialogListener(this));
            }  
        }
    }
}

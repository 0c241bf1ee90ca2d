/*
 * Handles the result of the TuSdk edit component for a local photo. It always closes the editor
 * fragment when one is given. On success it saves the edited image as a JPEG in the original
 * file's folder, then deletes the edited copy's record. After a save attempt it finishes the
 * activity and sets isFullscreenDefault.
 */
package com.zenvaren.albumapp.activity.BigPhoto;

import java.io.File;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import com.zenvaren.albumapp.local.data.MediaItem;

class TuSdkEditDelegate implements TuSdkComponent.TuSdkComponentDelegate {
    final LocalAlbumActivity activity;
    final MediaItem item;
    final String orgPath;

    TuSdkEditDelegate(LocalAlbumActivity localAlbumActivity, String orgPath, MediaItem mediaItem) {
        this.activity = localAlbumActivity;
        this.orgPath = orgPath;
        this.item = mediaItem;
    }

    @Override
    public void onComponentFinished(TuSdkResult tuSdkResult, Error error, TuFragment tuFragment) {
        TLog.d("onEditMultipleComponentReaded: %s | %s", tuSdkResult, error);
        if (tuFragment != null) {
            tuFragment.dismissActivityWithAnim();
        }
        // An error or a missing result returns early, so the activity stays open and nothing is
        // saved.
        if (error != null || tuSdkResult == null || tuSdkResult.imageSqlInfo == null) {
            return;
        }
        ImageSqlInfo imageSqlInfo = tuSdkResult.imageSqlInfo;
        // The name is the last "/" segment, so "/a/b/c.jpg" gives "c.jpg". A path with no "/"
        // leaves the name "".
        String[] split = imageSqlInfo.path.split("/");
        String fileName = "";
        if (split.length > 1) {
            fileName = split[split.length - 1];
        }
        String parent = new File(this.orgPath).getParent();
        try {
            // dateTaken is integer-divided by 1000 before it is passed, so 1500 becomes 1. The
            // record is deleted only after saveAsJpeg returns. An exception skips the delete but
            // still reaches finish.
            this.activity.saveAsJpeg(imageSqlInfo.path, parent, fileName, this.item.dateTaken / 1000L);
            this.activity.deleteImage(imageSqlInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.activity.finish();
        // The static flag is set after finish, so it affects the next LocalAlbumActivity rather
        // than this one.
        LocalAlbumActivity.isFullscreenDefault = true;
    }
}

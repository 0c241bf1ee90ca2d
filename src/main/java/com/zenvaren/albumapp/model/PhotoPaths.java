/*
 * Builds file paths for a photo's download inside the directory that CrashHandler.createCrashDir
 * returns for the app name. Both paths share the prefix wd_ plus photoId and differ only in
 * suffix. A null photoId becomes the text null in the path.
 */
package com.zenvaren.albumapp.model;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.CrashHandler;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;

public class PhotoPaths {
    public static String getRawFilePath(Photo photo) {
        return CrashHandler.createCrashDir(AlbumApplication.getInstance(), AppUtil.getString(R.string.app_name)) + "wd_" + photo.photoId + ".download.raw";
    }

    public static String getJpgFilePath(Photo photo) {
        return CrashHandler.createCrashDir(AlbumApplication.getInstance(), AppUtil.getString(R.string.app_name)) + "wd_" + photo.photoId + ".jpg";
    }
}

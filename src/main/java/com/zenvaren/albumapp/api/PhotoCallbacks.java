/*
 * Declares four single-method callback shapes for handing back results: a success flag with a
 * message, one selected photo record, a list of Photo models, or a list of path strings.
 */
package com.zenvaren.albumapp.api;

import com.zenvaren.albumapp.model.Photo;

import java.util.ArrayList;

public interface PhotoCallbacks {

    /**
     * 成功或失败回调
     */
    interface ResultCallback{
        void onResult(boolean success, String message);
    }

    /**
     * 单张图片回调
     */
    interface PhotoSelectCallback{
        void onPhotoSelected(PhotoInfoCatalog.PhotoInfo photoInfo);
    }

    /**
     * 图片列表回调
     */
    interface PhotoListCallback{
        void onPhotosLoaded(ArrayList<Photo> photos);
    }

    /**
     * 字符串列表回调
     */
    interface StringListCallback{
        void onPathsLoaded(ArrayList<String> paths);
    }
}

package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.view.View;

import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.model.Photo;

/** Opens the details of the photo tagged on the view, on a click or on a long press of the photo. */
class PhotoInfoClickListener implements View.OnClickListener, View.OnLongClickListener {

    final ModifyAlbumInblukAdapter adapter;

    PhotoInfoClickListener(ModifyAlbumInblukAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Only tagged views show details. adapter.context must be a ModifyTempPhotoBaseActivity,
        // or the cast throws.
        Photo photoinfo = (Photo) v.getTag();
        if (photoinfo != null){
            LogUtil.info("photoinfo", "photoinfo:" + photoinfo);
            LogUtil.info("photoinfo", "photoinfo id:" + photoinfo.uid);
        }
        if (photoinfo != null) {
            adapter.showPhotoInfo(photoinfo, (ModifyTempPhotoBaseActivity) adapter.context);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        onClick(v);
        return true;
    }
}

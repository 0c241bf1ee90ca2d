/*
 * Confirms the description dialog. Text without HTML characters is stored on the dialog's photo,
 * shown in the source text view when that view still belongs to the photo, and sent to the
 * activity as a one-photo change; other text only produces a toast. The dialog is dismissed in
 * both cases.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.view.View;
import android.widget.TextView;

import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.PhotoDescDialog;

import java.util.ArrayList;

class DescriptionConfirmListener implements View.OnClickListener {

    final ModifyAlbumInblukAdapter adapter;
    final PhotoDescDialog inputDialog;

    DescriptionConfirmListener(ModifyAlbumInblukAdapter adapter, PhotoDescDialog inputDialog){
        this.adapter = adapter;
        this.inputDialog = inputDialog;
    }

    @Override
    public void onClick(View v) {
        final String address = inputDialog.getText();
        final boolean hasHtmlChars = AppUtil.containsHtmlChars(address);
        if (!hasHtmlChars) {
            final TextView sourceView = inputDialog.getSourceView();
            final Photo photoInfo = inputDialog.getPhotoItem();
            photoInfo.address = address;
            if (sourceView.getVisibility() == View.VISIBLE) {
                final Photo taggedPhoto = (Photo) sourceView.getTag();
                // The text is set only when the view is visible and its tag still equals the
                // edited photo, so a view now tagged with another photo keeps its own text.
                if (taggedPhoto != null && taggedPhoto.equals(photoInfo)) {
                    sourceView.setText(photoInfo.address);
                }
            }
            // The description is kept in address and applied in MODE_DESCRIPTION.
            final ArrayList<Photo> photos = new ArrayList<Photo>();
            photos.add(photoInfo);
            ((ModifyTempPhotoBaseActivity)adapter.context).applyChanges(photos, ModifyTempPhotoBaseActivity.MODE_DESCRIPTION);
        } else {
            AppUtil.showToast(adapter.context, "输入的文字含有特殊字符！");
        }
        inputDialog.dismiss();
    }
}

/*
 * Reports a click to the statistics agent and opens the description dialog for the photo tagged on
 * the clicked view.
 */
package com.zenvaren.albumapp.activity.modifyalbuminbluk;

import android.view.View;
import android.widget.TextView;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.model.Photo;

class AddDescriptionClickListener implements View.OnClickListener {

    final ModifyAlbumInblukAdapter adapter;

    AddDescriptionClickListener(ModifyAlbumInblukAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        QHStatAgent.onEvent(v.getContext(), "ClickAddDesInModifyInBulkAdapter");
        Photo photoinfo = (Photo) v.getTag();
        // A view with no tag does nothing, and the view must be a TextView because it is handed to
        // the dialog as the place to show the text.
        if (photoinfo != null) {
            adapter.showDescriptionDialog((TextView) v, photoinfo);
        }
    }
}

/*
 * Opens a dialog for editing the album description, only for admin users; others get a fixed toast
 * and nothing opens. The field is prefilled with the current text from albumInfo.originalUrl, and
 * confirm is wired to AlbumDescConfirmListener, which reaches the activity through this listener.
 */
package com.zenvaren.albumapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.EditTextDialog;

class AlbumDescEditClickListener implements View.OnClickListener {
    final AlbumInfoActivity activity;
    
    AlbumDescEditClickListener(AlbumInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        if (!activity.isAdminUser()) {
            AppUtil.showToast(activity, "\u4fee\u6539\u76f8\u518c\u4fe1\u606f\u9700\u8981\u7ba1\u7406\u5458\u6743\u9650", Toast.LENGTH_SHORT);
            return ;
        }
        
        EditTextDialog etd = new EditTextDialog(
                activity, 
                activity.getResources().getString(R.string.modify_album_desc), 
                activity.getResources().getString(R.string.input_album_desc));
        EditText edittext = etd.getEditText();
        edittext.setText(activity.albumInfo.originalUrl);
        // Puts the cursor after the prefilled text, so typing appends to it.
        edittext.setSelection(edittext.getText().toString().length());
        etd.adjustInputMode();

        etd.setConfirmClickListener(new AlbumDescConfirmListener(this, etd));
        etd.show();
    }
}

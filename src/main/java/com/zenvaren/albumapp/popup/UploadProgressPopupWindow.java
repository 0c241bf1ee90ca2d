/*
 * Shows upload progress text under a title that tells waiting from uploading. The owner pushes new
 * text through updateInfo, and both the cancel and close buttons only dismiss the popup.
 */
package com.zenvaren.albumapp.popup;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.util.AppUtil;

public class UploadProgressPopupWindow extends PopupWindow {
    private ImageButton closeButton;
    private Button cancelButton;
    private TextView infoText;
    private TextView titleText;
    private AlbumActivity activity;

    public UploadProgressPopupWindow(AlbumActivity albumActivity, View view, String info, int w, int h) {
        super(view, w, h);
        activity = albumActivity;
        infoText = (TextView)view.findViewById(R.id.textView_info);
        if (infoText != null) {
            infoText.setText(info);
        }

        titleText = (TextView)view.findViewById(R.id.textView_title);

        // The constructor sets the title only for empty info, so a non-empty first info keeps the
        // layout's own title until updateInfo runs.
        if (TextUtils.isEmpty(info)){
            titleText.setText(AppUtil.getString(R.string.wait_upload_photo));
        }

        cancelButton = (Button)view.findViewById(R.id.button_cancel_upload);
        closeButton = (ImageButton)view.findViewById(R.id.imageButtonCancel);

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new UploadProgressCancelListener(this));
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(new UploadProgressCloseListener(this));
        }
    }

    public void updateInfo(String info) {

        // Null or empty info means waiting and any other text means uploading; the info view is
        // then given the same text, including empty text.
        if (TextUtils.isEmpty(info)){
            titleText.setText(AppUtil.getString(R.string.wait_upload_photo));
        } else {
            titleText.setText(AppUtil.getString(R.string.uploading_photo));
        }

        if (infoText != null) {
            infoText.setText(info);
        }
    }
}

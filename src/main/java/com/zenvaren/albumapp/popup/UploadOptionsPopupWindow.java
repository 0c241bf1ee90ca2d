/*
 * Offers a choice between HD and original-size upload for one album. The choice is acted on by
 * UploadOptionsConfirmListener, which reads hdRadio, originalRadio, albumUuid and activity
 * straight from these fields.
 */
package com.zenvaren.albumapp.popup;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.zenvaren.albumapp.R;

public class UploadOptionsPopupWindow extends PopupWindow {

    private ImageButton cancelButton;
    private Button confirmButton;

    RadioButton hdRadio;
    RadioButton originalRadio;
    String albumUuid = "";
    Activity activity;

    public UploadOptionsPopupWindow(Activity context, String uuid, View view,
                                    int w, int h, long used, long rest) {
        super(view, w, h);
        activity = context;
        albumUuid = uuid;

        // The two buttons are optional, but both radios are used unchecked at the end, so the
        // layout must contain them.
        cancelButton = (ImageButton) view.findViewById(R.id.imageButtonCancel);
        confirmButton = (Button) view.findViewById(R.id.button_start_upload);
        hdRadio = (RadioButton) view.findViewById(R.id.radioButton1);
        originalRadio = (RadioButton) view.findViewById(R.id.radioButton2);

        if (originalRadio != null) {
            originalRadio.setText("原图");
        }

        if (hdRadio != null) {
            hdRadio.setText("高清大图");
        }

        if (confirmButton != null) {
            confirmButton.setOnClickListener(new UploadOptionsConfirmListener(this));
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new UploadOptionsCancelListener(this));
        }

        // HD is checked before any listener is attached, so this default fires neither listener;
        // after that, the two listeners keep the radios exclusive.
        hdRadio.setChecked(true);
        hdRadio.setOnCheckedChangeListener(new HdRadioCheckListener(this));
        originalRadio.setOnCheckedChangeListener(new OriginalRadioCheckListener(this));
    }
}

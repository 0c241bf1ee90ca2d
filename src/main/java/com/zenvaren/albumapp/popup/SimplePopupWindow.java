/*
 * Wraps a view supplied by the caller as a popup whose confirm and cancel buttons both just
 * dismiss it.
 */
package com.zenvaren.albumapp.popup;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.zenvaren.albumapp.R;

public class SimplePopupWindow extends PopupWindow {

    private ImageButton cancelButton;
    private Button confirmButton;

    public SimplePopupWindow(View view, int w, int h) {
        super(view, w, h);

        cancelButton = (ImageButton) view
                .findViewById(R.id.imageButtonCancel);
        confirmButton = (Button) view
                .findViewById(R.id.button_start_upload);

        // Either button may be missing from the layout; a missing one simply gets no listener.
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new SimpleConfirmListener(this));
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new SimpleCancelListener(this));
        }
    }
}

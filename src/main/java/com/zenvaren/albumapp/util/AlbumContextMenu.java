package com.zenvaren.albumapp.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zenvaren.albumapp.R;

/**
 * The long-press menu of an album row: the given content view (pin, add to home screen, quit or
 * remove) in a dialog at the bottom of the screen. The caller wires the items' clicks.
 */
public class AlbumContextMenu extends Dialog {

    private final View contentView;

    public AlbumContextMenu(Activity activity, View contentView) {
        super(activity, R.style.CustomDialog);
        this.contentView = contentView;
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Sets the text of the menu item with the given id; an id the menu lacks is ignored.
     */
    public void setItemText(int id, String text) {
        View item = contentView.findViewById(id);
        if (item instanceof TextView) {
            ((TextView) item).setText(text);
        }
    }
}

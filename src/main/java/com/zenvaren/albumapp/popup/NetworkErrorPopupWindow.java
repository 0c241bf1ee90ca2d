/*
 * Shows a fixed notice that the network is down, using the upload prompt's ids for its picture,
 * title, tip and buttons, where both buttons only dismiss the popup.
 */
package com.zenvaren.albumapp.popup;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvaren.albumapp.R;

public class NetworkErrorPopupWindow extends PopupWindow {

    public NetworkErrorPopupWindow(View view, int w, int h) {
        super(view, w, h);

        ImageButton cancel = (ImageButton) view
                .findViewById(R.id.imageButtonCancel);
        TextView textTitle = (TextView) view
                .findViewById(R.id.textView_title);
        TextView textViewTip = (TextView) view
                .findViewById(R.id.textView_tip);
        Button btnOk = (Button) view
                .findViewById(R.id.button_start_upload);
        ImageView pic = (ImageView) view.findViewById(R.id.Picture);

        // The picture, texts, button label and listeners are set only if all five views exist; if
        // any one is missing, the popup shows the layout as inflated and its buttons do nothing.
        if (textTitle != null && textViewTip != null
                && cancel != null && pic != null && btnOk != null) {

            pic.setImageResource(R.drawable.upload_window_unconnect);
            textTitle.setText("请检查网络状态");
            textViewTip
                    .setText("断网状态下，也可以编辑图片，\n"
                            + "已编辑的图片将保存在本地");
            btnOk.setText("我知道了");

            cancel.setOnClickListener(new NetworkErrorOkListener(this));
            btnOk.setOnClickListener(new NetworkErrorAckListener(this));
        }
    }
}

/*
 * Dialog with two upload buttons and a choice between HD and original quality. onCreate inflates
 * the layout and wires the views. The two checkboxes and the two rows all route through
 * selectQuality, which leaves exactly one box checked. The upload-now button reports the
 * original-checkbox state to the MobileNetworkCallback and closes the dialog; the Wi-Fi button
 * only closes it. show() widens the window before the dialog appears.
 */
package com.zenvaren.albumapp.local.local_album.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvaren.albumapp.R;

public class MobileNetworkDialog extends Dialog
{
    /**
     * Package-visible so ImmediateUploadListener can read whether original quality was chosen.
     */
    CheckBox checkbox_original;
    /**
     * Receives the quality choice from the upload-now button; while null, the choice is not
     * reported.
     */
    MobileNetworkDialog.MobileNetworkCallback callback = null;
    private int grey_color = 0xff999999;
    private int dark_grey_color = 0xff333333;
    private TextView select_item_sub_tv1;
    private TextView textv_hd;
    private TextView textv_original;
    private CheckBox checkbox_hd;
    private View viewhd;
    private View vieworiginal;
    private Button bnt_upload_now;
    private Button bnt_upload_wifi;
    /**
     * Quality applied during view setup; true starts the dialog on HD.
     */
    private boolean default_action = true;
    /**
     * Replacement title. While it is empty the title is left as the layout or first-time value;
     * one specific value also changes the first item's subtitle.
     */
    private String tv_title2_text = "";
    /**
     * When true, initViews sets a fixed title string on the title view.
     */
    private boolean isFirstTime = false;

    /**
     * One listener is shared by the root, body and cancel views, and it decides by the clicked
     * view's id.
     */
    View.OnClickListener clicklistener = new DialogDismissListener(this);

    public MobileNetworkDialog(Context context, int theme, boolean isFirst)
    {
        super(context, theme);
        isFirstTime = isFirst;
    }

    /**
     * Must run after setContentView, because every lookup searches the inflated layout.
     */
    protected void initViews()
    {
        final View layout_root = findViewById(R.id.root_layout);
        final View body_layout = findViewById(R.id.body_layout);
        final Button bnt_cancel = (Button) findViewById(R.id.btncancel);
        final TextView tv_title = (TextView) findViewById(R.id.title_tv);
        // A non-empty tv_title2_text, applied further down, overrides this first-time title.
        if (this.isFirstTime)
        {
            tv_title.setText("相册创建成功");
        }

        textv_hd = (TextView) findViewById(R.id.select_hd_tv);
        textv_original = (TextView) findViewById(R.id.select_original_tv);
        checkbox_hd = (CheckBox) findViewById(R.id.radio_hd);
        checkbox_original = (CheckBox) findViewById(R.id.radio_original);
        viewhd = findViewById(R.id.select_view_HD);
        vieworiginal = findViewById(R.id.select_view_original);
        select_item_sub_tv1 = (TextView) findViewById(R.id.select_item1_sub_tv);

        bnt_upload_now = (Button) findViewById(R.id.immediately_upload);
        bnt_upload_wifi = (Button) findViewById(R.id.wifi_upload);
        bnt_upload_now.setOnClickListener(new ImmediateUploadListener(this));
        bnt_upload_wifi.setOnClickListener(new WifiUploadListener(this));

        if (tv_title != null && !TextUtils.isEmpty(this.tv_title2_text))
        {
            tv_title.setText(this.tv_title2_text);
        }
        // Click-to-dismiss is wired only when the root, body and cancel views all exist.
        if (layout_root != null && body_layout != null)
        {
            if (bnt_cancel != null)
            {
                layout_root.setOnClickListener(this.clicklistener);
                body_layout.setOnClickListener(this.clicklistener);
                bnt_cancel.setOnClickListener(this.clicklistener);
            }
        }

        // These four views are used without null checks, so the layout must contain them.
        viewhd.setOnClickListener(new HdSelectListener(this));
        vieworiginal.setOnClickListener(new OriginalSelectListener(this));
        checkbox_hd.setOnCheckedChangeListener(new HdCheckListener(this));
        checkbox_original.setOnCheckedChangeListener(new OriginalCheckListener(this));
        // Runs after the check listeners are attached, so their callbacks fire during setup as
        // well.
        selectQuality(this.default_action);

        // The subtitle changes only when the replacement title equals that fixed string, compared
        // ignoring case.
        if (select_item_sub_tv1 != null && !TextUtils.isEmpty(this.tv_title2_text)&&this.tv_title2_text.equalsIgnoreCase("WiFi下发布照片使用"))
        {
            select_item_sub_tv1.setText("高速");
        }
    }

    public void setCallback(MobileNetworkDialog.MobileNetworkCallback callback)
    {
        this.callback = callback;
    }

    /**
     * setChecked fires the check listeners, which call back into this method. Example: with
     * original checked, selectQuality(true) checks HD, and HdCheckListener calls
     * selectQuality(true) again. That nested call unchecks original, and OriginalCheckListener
     * calls selectQuality(true) once more, which changes nothing, so the recursion stops.
     */
    public void selectQuality(boolean hd)
    {
        // Exceptions are swallowed, so a call made before initViews, while the views are still
        // null, does nothing.
        try
        {
            if (hd)
            {
                textv_hd.setTextColor(this.dark_grey_color);
                textv_original.setTextColor(this.dark_grey_color);
                checkbox_hd.setChecked(true);
                checkbox_original.setChecked(false);
            }
            else
            {
                textv_hd.setTextColor(this.dark_grey_color);
                textv_original.setTextColor(this.dark_grey_color);
                checkbox_hd.setChecked(false);
                checkbox_original.setChecked(true);
            }
        }
        catch (Exception e)
        {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_album_mobilenetwork_dlg);
        initViews();
    }

    /**
     * Removes the decor padding and sets full width and wrap-content height
     * before super.show(), so the dialog spans the screen width.
     */
    @Override
    public void show()
    {
        Window window;
        WindowManager.LayoutParams layoutparams;
        window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        layoutparams = window.getAttributes();
        layoutparams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutparams);
        super.show();

    }

    /**
     * onResult receives true when original quality is checked at the moment upload-now is pressed.
     */
    public static interface MobileNetworkCallback
    {
        public abstract void onResult(boolean isOriginal);
    }
}

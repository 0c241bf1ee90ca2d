/*
 * Shows a full-width dialog that asks the user to pick one of two image quality options, the hd
 * row or the original row. It shows the pick in two check boxes and two text colors, and reports
 * it to an OnChoiceListener. onCreate inflates the layout and calls initViews, which wires the row
 * clicks, the dismiss targets and the check-box listeners. selectQuality is the shared step that
 * initViews and the listener classes use to update the boxes and colors. The listener field and
 * the two boxes are package-visible because the separate click and check listener classes read
 * them.
 */
package com.zenvaren.albumapp.activity.albumcover;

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

public class AlbumCoverDialog extends Dialog {
    CheckBox hdRadio;
    CheckBox originalRadio;
    OnChoiceListener listener = null;
    private TextView hdTextView;
    private TextView originalTextView;
    private View hdOptionView;
    private View originalOptionView;
    private TextView subTextView;
    /**
     * Packed color ints passed to setTextColor. The unselected one goes to the row not chosen and
     * the selected one to the chosen row.
     */
    private int unselectedTextColor = -6710887;
    private int selectedTextColor = -13421773;
    /**
     * Initial choice applied in initViews; true starts with the hd row selected.
     */
    private boolean hdAllowed = true;
    /**
     * Optional heading; an empty title leaves the layout's own text in place.
     */
    private String title = "";
    View.OnClickListener dismissListener = new DismissClickListener(this);

    public interface OnChoiceListener {
        void onHdChosen();

        void onOriginalChosen();
    }

    /**
     * theme is passed to Dialog. The other two arguments are only stored here and take effect when
     * onCreate runs initViews.
     */
    public AlbumCoverDialog(Context context, int theme, boolean hdAllowed, String title) {
        super(context, theme);
        this.hdAllowed = hdAllowed;
        this.title = title;
    }

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout. The option
     * rows and check boxes are used without null checks, while the title, subtitle and dismiss
     * targets are each skipped when absent.
     */
    protected void initViews() {
        View rootLayout = findViewById(R.id.root_layout);
        View bodyLayout = findViewById(R.id.body_layout);
        Button btnCancel = (Button) findViewById(R.id.btncancel);
        TextView titleTV = (TextView) findViewById(R.id.title_tv);
        this.hdTextView = (TextView) findViewById(R.id.select_hd_tv);
        this.originalTextView = (TextView) findViewById(R.id.select_original_tv);
        this.hdRadio = (CheckBox) findViewById(R.id.radio_hd);
        this.originalRadio = (CheckBox) findViewById(R.id.radio_original);
        this.hdOptionView = findViewById(R.id.select_view_HD);
        this.originalOptionView = findViewById(R.id.select_view_original);
        this.subTextView = (TextView) findViewById(R.id.select_item1_sub_tv);
        this.hdOptionView.setOnClickListener(new ConfirmHdClickListener(this));
        this.originalOptionView.setOnClickListener(new ConfirmOriginalClickListener(this));
        if (!(titleTV == null || TextUtils.isEmpty(this.title))) {
            titleTV.setText(this.title);
        }
        // The three dismiss targets are wired only when all three views exist;
        // DismissClickListener then decides by view id.
        if (!(rootLayout == null || bodyLayout == null || btnCancel == null)) {
            rootLayout.setOnClickListener(this.dismissListener);
            bodyLayout.setOnClickListener(this.dismissListener);
            btnCancel.setOnClickListener(this.dismissListener);
        }
        // Applies the initial selection before the listeners are attached, so it reports no
        // choice.
        selectQuality(this.hdAllowed);
        this.hdRadio.setOnCheckedChangeListener(new HdCheckedListener(this));
        this.originalRadio.setOnCheckedChangeListener(new OriginalCheckedListener(this));
        // The subtitle is overwritten only when the title matches this fixed string, ignoring
        // case.
        if (this.subTextView != null && !TextUtils.isEmpty(this.title) && this.title.equalsIgnoreCase("WiFi下发布照片使用")) {
            this.subTextView.setText("高速");
        }
    }

    public void setOnChoiceListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * Sets both boxes and both text colors so exactly one row shows as chosen. For example, false
     * checks originalRadio, clears hdRadio and gives the original text the selected color. Any
     * exception, such as views that are still null before onCreate, is swallowed, so the call then
     * does nothing.
     */
    public void selectQuality(boolean high) {
        try {
            if (high) {
                this.hdTextView.setTextColor(this.selectedTextColor);
                this.originalTextView.setTextColor(this.unselectedTextColor);
                this.hdRadio.setChecked(true);
                this.originalRadio.setChecked(false);
                return;
            }
            this.hdTextView.setTextColor(this.unselectedTextColor);
            this.originalTextView.setTextColor(this.selectedTextColor);
            this.hdRadio.setChecked(false);
            this.originalRadio.setChecked(true);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_hd_original_img_dlg);
        initViews();
    }

    /**
     * Clears the decor padding, sets width to match parent and height to wrap content, then shows
     * the window, so the dialog spans the screen width.
     */
    @Override
    public void show() {
        Window w = getWindow();
        w.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);
        super.show();
    }
}

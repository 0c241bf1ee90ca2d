/*
 * Shows the data traffic settings page: a toggle for auto-updating packages on WiFi and two rows
 * showing the photo quality used on WiFi and on mobile networks. onCreate sets up the title bar
 * first and then the views. Each control starts from the current UserSettings value. A stored
 * quality of 1 shows "高清大图" and any other value shows "原图". Each row and the toggle gets its own
 * listener, built with this activity.
 */
package com.zenvaren.albumapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.albumcover.AlbumCoverDialog;
import com.zenvaren.albumapp.activity.fragment.XActionBar;
import com.zenvaren.albumapp.config.prefs.UserSettings;

/**
 * 流量设置页面
 */
public class DataFlowSettingActivity extends BaseActivity {
    /**
     * Starts checked from the stored auto-update flag in initViews.
     */
    private ToggleButton autoUpdateToggle = null;
    private View wifiPanel = null;
    private View mobilePanel = null;
    // wifi下显示质量文字
    TextView wifiQualityText = null;
    // 非wifi下显示质量的文字
    TextView mobileQualityText = null;
    private RelativeLayout mobileLayout = null;
    private RelativeLayout wifiLayout = null;

    /**
     * Returns at once without a title bar, so the page then has no return button or title.
     */
    void initActionBar() {
        XActionBar actionBar = getTitleBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setReturnButtonVisible(true);
        actionBar.setMoreButtonVisible(false);
        actionBar.setTitle(getResources().getString(R.string.data_traffic_setting));
        actionBar.setTitleClickListener(new DataFlowFinishListener(this));
    }

    
    /**
     * Preselects the dialog from the stored value (1 means true). Each choice updates both the
     * label and the setting (1 for HD, 2 for original) so they stay in step.
     */
    void showWifiQualityDialog() {
        boolean source = false;
        if (UserSettings.getInstance().getReleasePhotoWifi() == 1) {
            source = true;
        }
        // The dialog gets a preselection of true only when the stored WiFi value is exactly 1,
        // e.g. a stored 2 gives false.
        AlbumCoverDialog dialog = new AlbumCoverDialog(this, R.style.select_dialog_style, source,
                "WiFi下发布照片使用");
        dialog.setOnChoiceListener(new DataFlowImageQualityListener(this));
        dialog.show();
    }

    
    /**
     * Same as the WiFi dialog, but reads and writes the mobile setting.
     */
    void showMobileQualityDialog() {
        boolean source = false;
        if (UserSettings.getInstance().getReleasePhotoMobile() == 1) {
            source = true;
        }
        AlbumCoverDialog dialog = new AlbumCoverDialog(this, R.style.select_dialog_style, source,
                "移动网络下发布照片使用");
        dialog.setOnChoiceListener(new DataFlowSecondaryQualityListener(this));
        dialog.show();
    }

    /**
     * initViews runs even when initActionBar returned early, so the settings rows work without a
     * title bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dataflow_setting_activity);
        initActionBar();
        initViews();
    }

    /**
     * Only the toggle is null-checked. The quality views are used directly, so the layout must
     * contain those ids.
     */
    void initViews() {
        autoUpdateToggle = (ToggleButton) findViewById(R.id.auto_update_package_toggle_button);
        if (autoUpdateToggle != null) {
            autoUpdateToggle.setChecked(UserSettings.getInstance().isAutoUpdatePackageWifi());
            // Saved on every change; the page has no save step.
            autoUpdateToggle.setOnCheckedChangeListener(new DataFlowSwitchListener(this));
        }
        wifiPanel = findViewById(R.id.setting_photo_underwifi_pannel);
        wifiQualityText = (TextView) findViewById(R.id.setting_photo_underwifi_tv);
        // The label follows the stored value, e.g. 1 shows "高清大图" and 2 shows "原图", the same rule
        // the dialogs use for their preselection.
        wifiQualityText.setText(UserSettings.getInstance().getReleasePhotoWifi() == 1 ? "高清大图" : "原图");
        wifiLayout = (RelativeLayout) findViewById(R.id.setting_photo_underwifi_layout);
        // Tapping anywhere in the WiFi row goes to this listener, not only tapping the label.
        wifiLayout.setOnClickListener(new DataFlowOptionOneListener(this));
        mobilePanel = findViewById(R.id.setting_photo_undermobile_pannel);
        mobileQualityText = (TextView) findViewById(R.id.setting_photo_undermobile_tv);
        // Same rule as the WiFi label, but read from the mobile setting.
        mobileQualityText.setText(UserSettings.getInstance().getReleasePhotoMobile() == 1 ? "高清大图" : "原图");
        mobileLayout = (RelativeLayout) findViewById(R.id.setting_photo_undermobile_layout);
        mobileLayout.setOnClickListener(new DataFlowOptionTwoListener(this));

    }
}

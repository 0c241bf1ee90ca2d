/*
 * Shows a settings page with two rows that open other settings screens and one toggle for the
 * "isSpeakIn" flag. onCreate reads the flag from the "setting" property table before binding
 * views, because the toggle's first checked state comes from that value. Row clicks and toggle
 * clicks are handled by separate listener objects that receive this activity.
 */
package com.zenvaren.albumapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.zenvaren.albumapp.PropertyTable;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.fragment.XActionBar;

public class MyFragmentSettingActivity extends BaseActivity {

	private View pushSettingRow;
	private View dataTrafficRow;
	private ToggleButton pushToggle;
	boolean speakInEnabled;


	/**
	 * Reads the flag into speakInEnabled, defaulting to false when the table has no "isSpeakIn"
	 * entry.
	 */
	private void loadSettings()
	{
		PropertyTable propModel = PropertyTable.getTable("setting");
		this.speakInEnabled = propModel.getBoolean("isSpeakIn",false);
	}
	
	void setupActionBar()
	{
		XActionBar titleBar = getTitleBar();
		if (titleBar != null)
		{
			titleBar.setReturnButtonVisible(true);
			titleBar.setMoreButtonVisible(false);
			titleBar.setTitle(getResources().getString(R.string.my_fragment_config));
			titleBar.setTitleClickListener(new MyFragmentFinishListener(this));
		}
	}

	void setupListeners()
	{
		this.pushSettingRow = findViewById(R.id.msg_push_setting);
		if (this.pushSettingRow != null)
		{
			this.pushSettingRow.setOnClickListener(new MsgPushSettingOpenListener(this));
		}

		this.dataTrafficRow = findViewById(R.id.data_traffic_setting);
		if (this.dataTrafficRow != null)
		{
			this.dataTrafficRow.setOnClickListener(new DataFlowSettingOpenListener(this));
		}

		// This toggle is used without a null check, so the layout must contain a
		// push_toggle_button.
		this.pushToggle = (ToggleButton) findViewById(R.id.push_toggle_button);
		this.pushToggle.setChecked(this.speakInEnabled);
		// Listens for clicks, not checked-state changes, so calling setChecked above does not fire
		// this listener.
		this.pushToggle.setOnClickListener(new SpeakInToggleListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fragment_setting_activity);

		// Must run before setupListeners, which seeds the toggle from speakInEnabled.
		loadSettings();
		
		setupActionBar();
		setupListeners();
	}
	
}

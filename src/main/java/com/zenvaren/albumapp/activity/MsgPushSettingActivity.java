/*
 * Builds the message-push settings screen, where each row turns one kind of push notification on
 * or off. onCreate inflates the layout, sets up the title bar, then binds the rows. Every row
 * panel contains the same child ids: an owner_name label and a push_toggle_button. Binding
 * therefore sets the row's label, seeds its toggle from UserSettings, and attaches a separate
 * listener object that is given this activity. The new-message details panel starts hidden when
 * new-message reminders are switched off.
 */
package com.zenvaren.albumapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.fragment.XActionBar;
import com.zenvaren.albumapp.config.prefs.UserSettings;

public class MsgPushSettingActivity extends BaseActivity {

    private View newMsgRemindPanel = null;
    /**
     * Package-private rather than private, so classes in this package that hold this activity can
     * reach the details panel directly.
     */
    View newMsgDetailsPanel = null;
    private View albumUpdatePanel = null;
    private View praiseCommitPanel = null;
    private View verificationPanel = null;
    private ToggleButton newMsgToggle = null;
    private ToggleButton albumUpdateToggle = null;
    private ToggleButton praiseToggle = null;
    private ToggleButton verificationToggle = null;
	private View cloudBackupPanel = null;
	private View photoSharePanel = null;
	private View locationPanel = null;
	private View friendRequestPanel = null;
	private ToggleButton dataTrafficToggle = null;

    /**
     * Binds the rows first, then runs the setupExtras hook, which does nothing at present.
     */
    void setupViews()
    {
        bindViews();
        setupExtras();
    }

    /**
     * getTitleBar may return null, so the title bar is set up only when it exists. Clicks on the
     * title go to a listener that receives this activity.
     */
    void setupActionBar()
    {
        XActionBar titleBar = getTitleBar();
        if (titleBar != null)
        {
            titleBar.setReturnButtonVisible(true);
            titleBar.setMoreButtonVisible(false);
            titleBar.setTitle(getResources().getString(R.string.msg_push_setting));
            titleBar.setTitleClickListener(new MsgPushFinishListener(this));
        }
    }

    void bindViews()
    {
        // Looked up before the rows so the visibility check at the end can use it. The reminder
        // flag is read here so it is set even when the reminder panel is missing from the layout.
        newMsgDetailsPanel = findViewById(R.id.new_msg_detials_pannel);
        boolean enableNewMsgRemind = UserSettings.getInstance().isMsgPushNewMsgs();

        newMsgRemindPanel = findViewById(R.id.new_msg_remind_pannel);
        if (newMsgRemindPanel != null)
        {
            // Lookups are scoped to the panel because every row uses the same child ids; an
            // activity-wide findViewById would return the first row's views.
            TextView textView = (TextView)newMsgRemindPanel.findViewById(R.id.owner_name);
            textView.setText(getResources().getString(R.string.msg_push_new_msg_notify));
            newMsgToggle = (ToggleButton)newMsgRemindPanel.findViewById(R.id.push_toggle_button);
            enableNewMsgRemind = UserSettings.getInstance().isMsgPushNewMsgs();
            newMsgToggle.setChecked(enableNewMsgRemind);

            newMsgToggle.setOnCheckedChangeListener(new MsgPushVisibilityListener(this));
        }


        albumUpdatePanel = findViewById(R.id.msg_album_update_pannel);
        if (albumUpdatePanel != null)
        {
            TextView textView = (TextView)albumUpdatePanel.findViewById(R.id.owner_name);
            textView.setText(getResources().getString(R.string.msg_push_album_update_notify));
            albumUpdateToggle = (ToggleButton)albumUpdatePanel.findViewById(R.id.push_toggle_button);
            albumUpdateToggle.setChecked(UserSettings.getInstance().isMsgPushAlbumUpdate());

            albumUpdateToggle.setOnCheckedChangeListener(new MsgPushOptionListener(this));
        }

        praiseCommitPanel = findViewById(R.id.praise_commit_pannel);
        if (praiseCommitPanel != null)
        {
            TextView textView = (TextView)praiseCommitPanel.findViewById(R.id.owner_name);
            textView.setText(getResources().getString(R.string.msg_push_praise_commit_notify));
            praiseToggle = (ToggleButton)praiseCommitPanel.findViewById(R.id.push_toggle_button);
            praiseToggle.setChecked(UserSettings.getInstance().isMsgPushPraiseComment());

            praiseToggle.setOnCheckedChangeListener(new MsgPushOptionSecondListener(this));
        }


        verificationPanel = findViewById(R.id.verification_pannel);
        if (verificationPanel != null)
        {
            TextView textView = (TextView)verificationPanel.findViewById(R.id.owner_name);
            textView.setText(getResources().getString(R.string.msg_push_msg_verification_notify));
            verificationToggle = (ToggleButton)verificationPanel.findViewById(R.id.push_toggle_button);
            verificationToggle.setChecked(UserSettings.getInstance().isMsgPushVerification());

            verificationToggle.setOnCheckedChangeListener(new MsgPushOptionThirdListener(this));
        }
        // This runs only at startup: the details panel is hidden when reminders are off, and
        // nothing changes when the panel is missing.
        if (!enableNewMsgRemind && newMsgDetailsPanel != null)
        {
            newMsgDetailsPanel.setVisibility(View.GONE);
        }
    }

    void setupExtras()
    {

    }

    /**
     * setContentView must come before setupActionBar and setupViews, because their findViewById
     * calls return null until the layout is inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_push_setting_activity);

        setupActionBar();
        setupViews();
    }
}

/*
 * Checks that turning new-message push off is kept beyond one screen instance. The test switches
 * the toggle off in one MsgPushSettingActivity and tears that screen down. It then builds a fresh
 * screen and expects the toggle unchecked and the detail panel hidden.
 */
package com.zenvaren.albumapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ToggleButton;

import com.zenvaren.albumapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A push toggle survives reopening its screen, and turning new-message push off hides its details. */
@RunWith(RobolectricTestRunner.class)
public class MsgPushSettingActivityTest {

    /**
     * The toggle is looked up inside the new-message panel rather than across the whole screen, so
     * it is this row's toggle even if other rows reuse the push_toggle_button id.
     */
    private static ToggleButton newMessagesToggle(MsgPushSettingActivity screen) {
        return (ToggleButton) screen.findViewById(R.id.new_msg_remind_pannel).findViewById(R.id.push_toggle_button);
    }

    @Test
    public void newMessagePushOffSurvivesReopening() {
        ActivityController<MsgPushSettingActivity> first = Robolectric.buildActivity(MsgPushSettingActivity.class).setup();
        // One click must leave it off, so the check on the second screen only holds if the toggle
        // starts out checked.
        newMessagesToggle(first.get()).performClick();
        // The full pause, stop and destroy sequence runs first, so the second screen can only see
        // the setting through what outlives the first.
        first.pause().stop().destroy();

        MsgPushSettingActivity again = Robolectric.buildActivity(MsgPushSettingActivity.class).setup().get();
        assertFalse(newMessagesToggle(again).isChecked());
        assertEquals(View.GONE, again.findViewById(R.id.new_msg_detials_pannel).getVisibility());
    }
}

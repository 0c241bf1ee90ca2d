/*
 * Splash screen shown at launch. It makes the system bars translucent on KitKat and later, reads
 * any invitation from the launch intent into InvitationHolder, and starts SmartGroupManager's
 * assistant. It then either posts StartupNavigationRunnable after 2.5 seconds or opens
 * IntroActivity at once and finishes.
 */
package com.zenvaren.albumapp.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.InvitationHolder;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.assistant.SmartGroupManager;
import com.zenvaren.albumapp.util.PreferenceUtil;

public class StartupActivity extends StatAgentActivity {

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup_activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        InvitationHolder.getInstance().parseIntent(getIntent());

        String invite_cream_ticket = InvitationHolder.getInstance().getInvitation();

        SmartGroupManager.getInstance().startAssistant(AlbumApplication.getInstance().getBaseContext(), false);

        //携带邀请码或已播放过功能引导时延迟跳转，否则进入引导页
        if (invite_cream_ticket != null && !invite_cream_ticket.isEmpty() ||
                PreferenceUtil.getBoolean(this, "function_guide_played", false)) {
            // The delayed path always goes through StartupNavigationRunnable, whether the reason
            // is an invitation or a played guide.
            handler.postDelayed(new StartupNavigationRunnable(this), 2500);
        } else {
            Intent intent = new Intent(StartupActivity.this, IntroActivity.class);
            startActivity(intent);
            StartupActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops every pending callback on this handler, including the delayed navigation, so it
        // cannot start a screen after this activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

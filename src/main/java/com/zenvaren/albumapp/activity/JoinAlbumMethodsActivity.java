/*
 * Offers three ways to join an album, each a clickable view with its own listener class, plus a
 * title bar whose title click uses FinishClickListener. When a scan finishes with request code 1
 * and RESULT_OK, its "result" string goes to ActivityScanAlbumInfo under JOIN_URL_KEY. Join
 * attempts go through tryJoinAlbum, which starts JoinAlbumTask on a new thread at most once per
 * throttle window.
 */
package com.zenvaren.albumapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.fragment.XActionBar;
import com.zenvaren.albumapp.util.EditTextDialog;

/**
 * 加入照片圈方式的选择界面：扫描二维码、输入邀请码或邀请链接。
 * <p/>
 * 扫描结果交给ActivityScanAlbumInfo继续加入流程。
 */
public class JoinAlbumMethodsActivity extends BaseActivity {

    EditText inviteCodeEdit;
    ProgressDialog progressDialog;
    EditTextDialog inviteDialog;
    /**
     * 上次tryJoinAlbum方法被执行的时间。
     */
    long requestTime = 0;

    /**
     * Starts empty rather than null.
     */
    String inviteCode = "";
    Handler handler = new JoinAlbumHandler(this);
    DigitsKeyListener inviteCodeKeyListener = new DigitsInputListener(this);

    /**
     * Throttles join attempts to one per 5000 ms. requestTime starts at 0, so the first call
     * always runs. Math.abs also lets a call through after the clock moves back by 5 s or more.
     */
    public void tryJoinAlbum() {
        final long time = System.currentTimeMillis();
        if (Math.abs(time - this.requestTime) >= 5000L) {
            new Thread(new JoinAlbumTask(this)).start();
            // The time is read again after the thread starts, so the 5 s window counts from the
            // launch, not from the check.
            this.requestTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Nothing happens unless all of these hold: RESULT_OK, request code 1, an intent with
        // extras, and a non-empty "result" string. Otherwise the result is dropped without a
        // message.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (resultIntent != null) {
                    Bundle extras = resultIntent.getExtras();
                    if (extras != null) {
                        String url = extras.getString("result");
                        if ((url != null) && (url.length() > 0)) {
                            // Joining continues in ActivityScanAlbumInfo; this screen is not
                            // finished, so it stays beneath it.
                            Intent intenActivity = new Intent(this, ActivityScanAlbumInfo.class);
                            intenActivity.putExtra(ActivityScanAlbumInfo.JOIN_URL_KEY, url);
                            startActivity(intenActivity);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.join_album_methods_activity);

        XActionBar xActionBar = this.getTitleBar();
        if (xActionBar != null) {
            xActionBar.setReturnButtonVisible(true);
            xActionBar.setMoreButtonVisible(false);
            xActionBar.setTitle(this.getResources().getString(R.string.join_album));
            xActionBar.setTitleClickListener(new FinishClickListener(this));
        }
        // Each view is null-checked, so a layout that lacks one of these ids simply leaves that
        // option out.
        View scanView = this.findViewById(R.id.join_album_method_scan);
        if (scanView != null) {
            scanView.setClickable(true);
            scanView.setOnClickListener(new ScanClickListener(this));
        }
        View inviteNumberView = this.findViewById(R.id.join_album_method_num);
        if (inviteNumberView != null) {
            inviteNumberView.setClickable(true);
            inviteNumberView.setOnClickListener(new InviteNumberClickListener(this));
        }
        View inviteLinkView = this.findViewById(R.id.join_album_method_link);
        if (inviteLinkView != null) {
            inviteLinkView.setClickable(true);
            inviteLinkView.setOnClickListener(new InviteLinkClickListener(this));
        }
        return;
    }

    /**
     * These lifecycle overrides only call through to super.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

/*
 * Shows a one-page pager holding an InviteFragment for the album passed in the "album_info" extra,
 * under a title bar whose title click uses InviteFinishListener. onCreate reads the album and
 * registers the activity with the application under the album id. It then sets up the bar and
 * pager, and registers a local receiver for the "com.album.loginok" and "com.album.update.albumid"
 * actions. The receiver is removed in onStop when the activity is finishing, and again in
 * onDestroy.
 */
package com.zenvaren.albumapp.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.fragment.XActionBar;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.invite.InviteFragment;

public class InviteFriendsActivity extends BaseActivity {
    private InviteFriendsPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Created together with the activity, so the same instance is registered and later
     * unregistered.
     */
    private BroadcastReceiver albumUpdateReceiver = new InviteShareReceiver(this);
    /**
     * Set in onCreate and read by the adapter only when the pager asks for a page, so it must be
     * assigned before the adapter is attached.
     */
    private PhotoInfoCatalog.PhotoInfo albumInfo;
    View topView;
    View bottomView;
    /**
     * Holds the fragment built by getItem; it stays null until the pager first asks for page 0.
     */
    InviteFragment inviteFragment;

    private class InviteFriendsPagerAdapter extends FragmentPagerAdapter {
        public InviteFriendsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // A single page, so getItem is only ever asked for position 0.
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment
            // for the position, so after a recreation restores the fragment this field may stay
            // null.
            inviteFragment = new InviteFragment(albumInfo);
            return inviteFragment;
        }
    }

    private void registerReceivers() {
        // Uses the application-wide LocalBroadcastManager, so only broadcasts sent through that
        // same manager in this process arrive.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.album.loginok");
        intentFilter.addAction("com.album.update.albumid");
        lbm.registerReceiver(albumUpdateReceiver, intentFilter);
    }

    private void unregisterReceivers() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(AlbumApplication.getInstance());
        lbm.unregisterReceiver(albumUpdateReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.invite_friends_activity);

        Intent intent = getIntent();
        // Without an intent or album extra, onCreate stops here: no title bar setup, no pager and
        // no receiver registration.
        if (intent == null) {
            return;
        }
        albumInfo = (PhotoInfoCatalog.PhotoInfo) intent.getSerializableExtra("album_info");
        if (albumInfo == null) {
            return;
        }
        AlbumApplication.getInstance().registerActivity(albumInfo.id, this);
        XActionBar xActionBar = getTitleBar();
        if (xActionBar != null) {
            xActionBar.setReturnButtonVisible(true);
            xActionBar.setMoreButtonVisible(false);
            xActionBar.setTitle(this.getResources().getString(R.string.invite_friends));
            xActionBar.setTitleClickListener(new InviteFinishListener(this));
        }
        this.pagerAdapter = new InviteFriendsPagerAdapter(
                this.getSupportFragmentManager());

        this.viewPager = (ViewPager) this.findViewById(R.id.invite_friend_fragment_container);
        if (this.viewPager != null) {
            this.viewPager.setAdapter(pagerAdapter);
            this.viewPager.setCurrentItem(0);
            this.viewPager.setOnPageChangeListener(new InvitePageChangeListener(this));
        }

        registerReceivers();
    }


    @Override
    protected void onDestroy() {
        unregisterReceivers();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // The receiver stays registered through ordinary stops and is removed on the stop
        // that finishes the activity, or at destroy otherwise.
        if (this.isFinishing()) {
            unregisterReceivers();
        }
        super.onStop();
    }

}

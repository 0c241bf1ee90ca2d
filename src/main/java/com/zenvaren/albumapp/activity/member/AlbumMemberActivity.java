/*
 * Shows an album's members from the "album_info" extra at once, then replaces them with the list
 * read from the server on a background thread, which posts it to a main-thread handler. MemberList
 * splits the owner from the others each time the album is set, and MemberListAdapter draws its
 * rows from that shared MemberList. The activity registers with MemberDeleteNotifier in onCreate
 * and unregisters in onDestroy, so deletions reported while it lives drop rows. A card result that
 * quits the album is passed back and closes this screen.
 */
package com.zenvaren.albumapp.activity.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.BaseActivity;
import com.zenvaren.albumapp.activity.fragment.XActionBar;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.model.AlbumMember;
import com.zenvaren.albumapp.usercenter.LoginManager;

import java.util.ArrayList;

/**
 * An album's members: the owner, then the others. A row opens the member card; the album's
 * founder can switch the rows to remove mode. The list follows removals made here or on a card.
 */
public class AlbumMemberActivity extends BaseActivity implements MemberDeleteNotifier.MemberDeleteListener {
    private final MemberList memberData = new MemberList();
    private final MemberDeleteNotifier deleteNotifier = new MemberDeleteNotifier();
    private MemberListAdapter adapter;
    private boolean removeMode = false;

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch the
     * adapter; it stores the loaded members on the album, records their count in height, and
     * re-runs setAlbumInfo so the owner is split off again.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AlbumContract.PhotoInfo album = memberData.getAlbumInfo();
            album.photos = (ArrayList<AlbumMember>) msg.obj;
            album.height = album.photos.size();
            memberData.setAlbumInfo(album);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_member);
        AlbumContract.PhotoInfo album = (AlbumContract.PhotoInfo) getIntent().getSerializableExtra("album_info");
        // Without an album nothing is set up and no load thread starts.
        if (album == null) {
            finish();
            return;
        }
        memberData.setAlbumInfo(album);

        ListView listView = (ListView) findViewById(R.id.MembersListView);
        adapter = new MemberListAdapter(this, memberData);
        listView.setAdapter(adapter);
        adapter.setItemClickListener(listView);
        deleteNotifier.register(this);

        XActionBar bar = getTitleBar();
        if (bar != null) {
            bar.setReturnButtonVisible(true);
            bar.setMoreButtonVisible(false);
            String title = getIntent().getStringExtra("title");
            bar.setTitle(TextUtils.isEmpty(title) ? getString(R.string.album_info_member_manager) : title);
            bar.setTitleClickListener(new MemberCloseClickListener(this));
            // Only an admin of the album, per LoginManager, gets the remove-mode button.
            if (LoginManager.getInstance().isAlbumAdmin(album)) {
                bar.addTextButton(getString(R.string.album_member_remove), new RemoveModeClickListener(this));
            }
        }
        // Started last, after the adapter exists, since the handler's reply calls
        // notifyDataSetChanged on it.
        new Thread(new MemberLoadRunnable(album.id)).start();
    }

    /** Switches the rows between showing and hiding their remove buttons. */
    void toggleRemoveMode() {
        removeMode = !removeMode;
        adapter.setMode(removeMode ? "remove" : "normal");
    }

    @Override
    public void onMemberDeleted(String albumUuid, String memberQid) {
        AlbumContract.PhotoInfo album = memberData.getAlbumInfo();
        // Ignores deletions for other albums (matched against the album's url) and redraws only
        // when removeMemberById found the member among the non-owner rows, so the owner row is
        // never dropped here.
        if (album != null && album.url != null && album.url.equals(albumUuid) && memberData.removeMemberById(memberQid)) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A card that left the album hands the quit on, so the album screens close too.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null
                && data.getBooleanExtra("result_quit_album", false)) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        deleteNotifier.unregister();
        super.onDestroy();
    }

    /** Reads the album's members from the server and hands them to the handler. */
    private class MemberLoadRunnable implements Runnable {
        private final String albumId;

        MemberLoadRunnable(String albumId) {
            this.albumId = albumId;
        }

        @Override
        public void run() {
            AlbumApi api = UserCenterHelper.defaultRequest();
            // If no request can be made or the server returns null, nothing is posted and the list
            // keeps the intent's members.
            ArrayList<AlbumMember> members = api == null ? null : api.getMemberList(albumId, 10000, null);
            if (members != null) {
                handler.sendMessage(handler.obtainMessage(1, members));
            }
        }
    }
}

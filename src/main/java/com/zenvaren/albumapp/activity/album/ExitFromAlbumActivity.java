package com.zenvaren.albumapp.activity.album;

import android.os.Bundle;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.BaseActivity;
import com.zenvaren.albumapp.activity.fragment.XActionBar;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.api.AlbumDataStore;
import com.zenvaren.albumapp.api.AlbumRemover;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.util.LoadingDialog;

/**
 * An admin leaving an album (given as "album_info"): either hand the album to a new admin first
 * or dissolve it. Dissolving deletes the album on the server and here; the handler then tells the
 * album lists and returns result_quit_album.
 */
public class ExitFromAlbumActivity extends BaseActivity {
    AlbumContract.PhotoInfo album;
    LoadingDialog progressDialog;
    AlbumDataStore repository;
    private final ExitAlbumHandler handler = new ExitAlbumHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_from_album);
        album = (AlbumContract.PhotoInfo) getIntent().getSerializableExtra("album_info");
        if (album == null) {
            finish();
            return;
        }
        repository = UserCenterHelper.createLoader(this);
        XActionBar bar = getTitleBar();
        if (bar != null) {
            bar.setReturnButtonVisible(true);
            bar.setMoreButtonVisible(false);
            bar.setTitle(getString(R.string.exit_from_album));
            bar.setTitleClickListener(new ExitFinishClickListener(this));
        }
        findViewById(R.id.exit_album).setOnClickListener(new ChooseAdminClickListener(this));
        findViewById(R.id.dissolve_album).setOnClickListener(new DissolveAlbumClickListener(this));
    }

    /** Deletes the album on the server; the handler hears 1 on success, 2 on failure. */
    class MyThread extends Thread {
        @Override
        public void run() {
            AlbumApi api = UserCenterHelper.defaultRequest();
            boolean success = api != null && AlbumRemover.removeAlbum(api, album.id);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) progressDialog.dismiss();
                }
            });
            handler.sendEmptyMessage(success ? 1 : 2);
        }
    }
}

package com.zenvaren.albumapp.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.BaseActivity;
import com.zenvaren.albumapp.activity.InviteFriendsActivity;

/**
 * Asked of an admin who leaves an album: a new admin is needed first. Confirm opens the invite
 * page for the album (given as "album_info"), cancel closes the screen.
 */
public class ChooseAlbumAdminActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_album_admin_activity);
        findViewById(R.id.btn_confirm).setOnClickListener(new AdminConfirmClickListener(this));
        findViewById(R.id.btn_cancel).setOnClickListener(new AdminCancelClickListener(this));
    }

    void openInviteFriends() {
        Intent intent = new Intent(this, InviteFriendsActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }
}

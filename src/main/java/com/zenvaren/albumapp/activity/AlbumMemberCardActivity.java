/*
 * Shows one album member's card and lets the user remove that member or leave the album. onCreate
 * reads the album and member objects from the launching intent, registers the activity with the
 * application under the album id, fills the title bar and member views, then creates the handler.
 * The remove button takes one of three paths: a confirmation dialog, ExitFromAlbumActivity for an
 * album admin, or a background MemberRemoveTask. When ExitFromAlbumActivity reports that the user
 * quit, the same quit result is passed back to this activity's caller and the card closes.
 */
package com.zenvaren.albumapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.album.ExitFromAlbumActivity;
import com.zenvaren.albumapp.activity.fragment.XActionBar;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.model.AlbumMember;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.ImageUtils;

public class AlbumMemberCardActivity extends BaseActivity {
	/**
	 * Created in onCreate only when an intent is present; removeMember posts to it when no request
	 * can be built.
	 */
	Handler handler = null;
	PhotoInfoCatalog.PhotoInfo albumInfo = null;
	AlbumMember memberInfo = null;
	/**
	 * False when the album or its mimeType is missing; otherwise LoginManager decides from the
	 * album.
	 */
	protected boolean isAlbumAdmin() {
		if(albumInfo != null && albumInfo.mimeType != null) {
			return LoginManager.getInstance().isAlbumAdmin(albumInfo);
		}
		else {
			return false;
		}
	}
	/**
	 * False when the member or its qid is missing; otherwise true only if LoginManager matches the
	 * member to the logged-in user.
	 */
	protected boolean isMemberAdmin() {
		if(memberInfo != null && memberInfo.qid != null) {
			return LoginManager.getInstance().isCurrentUser(memberInfo);
		}
		else {
			return false;
		}
	}
	final void removeMember() {
		// The request is built from the application context; the task gets both this activity and
		// the api and runs off the UI thread.
		AlbumApi api = UserCenterHelper.createRequest(getApplicationContext());
		if(null != api) {
			(new Thread(new MemberRemoveTask(this, api))).start();
		}
		else {
			// No request could be created: report the failure to the handler
			this.handler.sendMessage(this.handler.obtainMessage(
					3610,
					null));
		}
	}
	private void setupActionBar() {
    	XActionBar bar = this.getTitleBar();
		if(bar != null) {
			bar.setReturnButtonVisible(true);
    		bar.setMoreButtonVisible(false);
    		bar.setTitleResource(R.string.member_card_activity_title);
    		bar.setTitleClickListener(new MemberCardCloseListener(this));
		}
    }
	private boolean initActionBar() {
		// Always reports success; setup is skipped without error when there is no title bar.
		setupActionBar();
    	return true;
    }
	public void OnBtnRemove(View view) {
		// Case order matters: a zero album height goes to the confirmation dialog before the admin
		// check is reached, so only non-admins with a nonzero height remove directly.
		if(albumInfo.height == 0) {
			AppUtil.showDialog(this, 
							   AppUtil.getString(R.string.remove_member_from_album_dlg_title),
							   AppUtil.getString(R.string.remove_member_from_album_dlg_message),
							   AppUtil.getString(R.string.confirm),
							   AppUtil.getString(R.string.cancel),
							   null,
							   new MemberCardDialogListener(this));
		}
		else if(isAlbumAdmin()){
			Intent intent = new Intent(AlbumMemberCardActivity.this,
										ExitFromAlbumActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("album_info", albumInfo);
			intent.putExtras(bundle);
			// Request code 1 is the one onActivityResult checks for the quit result.
			startActivityForResult(intent, 1);
		}
		else {
			removeMember();
		}
	}
	public void OnBtnSetAdmin(View view) {
		
	}
	void showMemberInfo() {
		if(memberInfo != null) {
			ImageView userIcon = (ImageView)findViewById(R.id.member_cart_user_icon);
			if(userIcon != null) {
				ImageUtils.displayImage(memberInfo.head180, userIcon);
			}
			
			TextView tvName = (TextView)findViewById(R.id.owner_name);
			if(tvName != null) {
				tvName.setText(memberInfo.nickName);
			}
			
			TextView tvAddTime = (TextView)findViewById(R.id.text_add_time);
			if(tvAddTime != null) {
				tvAddTime.setText(memberInfo.createTime);
			}
			TextView tvAlbumName = (TextView)findViewById(R.id.text_album_name);
			if(tvAlbumName != null && albumInfo != null) {
				tvAlbumName.setText(albumInfo.thumbnailUrl);
			}
			Button button = (Button)findViewById(R.id.btn_remove_user);
			if(button != null) {
				// Hidden whenever a member is shown, whatever the admin checks would say.
				button.setVisibility(View.GONE);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing result intent or a false result_quit_album extra leaves the card open.
		if (resultCode == RESULT_OK && requestCode == 1) {
			if(data != null) {
				boolean isQuit = data.getBooleanExtra("result_quit_album", false);
				if(isQuit) {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("result_quit_album", true);
					setResult(RESULT_OK, resultIntent);
					finish();
				}
			}
		}
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.album_member_card_activity);
        
        Intent intent = this.getIntent();
        if (intent != null) {
        	albumInfo = (PhotoInfoCatalog.PhotoInfo)intent.getSerializableExtra("AlbumInfo");
            memberInfo = (AlbumMember)intent.getSerializableExtra("AlbumMemberInfo");
            
            // albumInfo must be present in the intent here, since its id is read at once.
            AlbumApplication.getInstance().registerActivity(
            		this.albumInfo.id, this);
            
            initActionBar();
            
            showMemberInfo();
            
            if(handler == null) {
            	handler = new MemberCardHandler(this);
            }
        }
	}
}

/*
 * Hosts the app's four-tab home screen: a MainViewPager whose four fragments (local photos,
 * albums, smart-group assistant, personal page) are built once by MainPagerAdapter and kept in
 * fields that the rest of the activity calls directly. Both taps on the bottom tab views and
 * swipes change the page. PageChangeListener then tells each fragment whether it is shown and
 * restyles the tabs, whose order in tabViews matches the page index. onCreate also acts on launch
 * extras (a share, a smart-group notification, a home-screen shortcut or a pending invitation) and
 * registers a broadcast receiver that onDestroy removes. Results of started screens come back
 * through onActivityResult and are routed by request code.
 */
package com.zenvaren.albumapp.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.InvitationHolder;
import com.zenvaren.albumapp.PropertyTable;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.album.AlbumActivity;
import com.zenvaren.albumapp.activity.fragment.AlbumFragment;
import com.zenvaren.albumapp.activity.fragment.AlbumFragment2;
import com.zenvaren.albumapp.activity.modifyalbuminbluk.ModifyTempPhotoInfoActivity;
import com.zenvaren.albumapp.assistant.GroupingHelper;
import com.zenvaren.albumapp.assistant.ui.SmartGroupListFragment;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.common.screen.ScreenInfo;
import com.zenvaren.albumapp.config.BroadcastUtils;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.cache.AlbumDbHelper;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.extendui.MainViewPager;
import com.zenvaren.albumapp.local.LocalPhotoFragment;
import com.zenvaren.albumapp.local.local_album.ui.LocalAlbumFragment;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.util.AppUtil;
import com.zenvaren.albumapp.util.ClickUtil;
import com.zenvaren.albumapp.util.ImageUtils;
import com.zenvaren.albumapp.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.Vector;

public class MainActivity extends BaseActivity implements View.OnClickListener, LocalPhotoFragment.PhotoPanelListener {
	private MainViewPager viewPager;
	private FrameLayout rootLayout;
	private MainPagerAdapter pagerAdapter;
	private LocalAlbumFragment localAlbumFragment;
	private AlbumFragment albumFragment;
	private SmartGroupListFragment  assistantFragment;
	private AlbumFragment2 myFragment;
	/**
	 * Time of the last back press that showed the exit toast; onBackPressed compares the current
	 * time against it to detect a second press within 2000 ms.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Bottom tab views in page order: 0 photos, 1 albums, 2 the album_message_view tab (assistant
	 * page), 3 my page. onClick, openSmartGroupTab, updateAssistantDot and onPageSelected all
	 * index it by page number.
	 */
	private Vector<View> tabViews;
	/**
	 * Press animations, one per tab, loaded once in onCreate and played on a tab view when it is
	 * tapped.
	 */
	Animation photoTabAnimation;
	Animation albumTabAnimation;
	Animation messageTabAnimation;
	Animation myTabAnimation;
	LinearLayout bottomTab;
	/**
	 * Receiver for the "album.smart.group" broadcast; it is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver smartGroupReceiver;

	/**
	 * Tells each fragment whether its page is now the current one; onPageSelected calls it. For
	 * page 2, for example, albumFragment gets onFragmentHidden, localAlbumFragment gets
	 * onBecomeHidden and assistantFragment gets onShow.
	 */
	private void updateForPage(int nPage){

		if(nPage==1) albumFragment.onFragmentShown(); else albumFragment.onFragmentHidden();

		if( nPage==0 ) {
			localAlbumFragment.onBecomeVisible();
		} else
			localAlbumFragment.onBecomeHidden();

		if(nPage==2 && assistantFragment != null){
			assistantFragment.onShow();
		} else {
		    assistantFragment.onHide();
        }

	}

	/**
	 * Adds or clears the window's fullscreen flag, which hides or shows the status bar;
	 * enableFullScreen and disableFullScreen are the public entry points.
	 */
	private void setFullScreen(boolean bFullScreen){
		if(bFullScreen){
			StatusBarUtil.getStatusBarHeight(this);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		if(null!=rootLayout){
			ViewGroup.LayoutParams params=rootLayout.getLayoutParams();
			if(params instanceof FrameLayout.LayoutParams){
				FrameLayout.LayoutParams frameParams=(FrameLayout.LayoutParams)params;
			}			
		}
	}

	/**
	 * Closes the albums tab's popup menu; each OnMenu handler calls this before acting, and so
	 * does any touch that reaches the activity.
	 */
	private void hideMenu(){
		if(albumFragment!=null){
			albumFragment.dismissAlbumPopup();
		}
	}
	
	public void OnMenuAddAlbum(View btn){
		QHStatAgent.onEvent(this, "ClickCreateSharedAlbumInPlus");
		hideMenu();
		ImageUtils.showCreateAlbumDialog(this);
	}
	public void OnMenuHelpSupport(View btn){
		hideMenu();
	}
	public void OnMenuJoinAlbum(View btn){
		hideMenu();
		Intent intent=new Intent(this,JoinAlbumMethodsActivity.class) ;
		startActivity(intent) ;
	}
	
	/**
	 * The scanner starts only when the network is available. Its result comes back to
	 * onActivityResult under request code 1, which opens ActivityScanAlbumInfo with the scanned
	 * text.
	 */
	public void OnMenuScanQRCode(View btn){
		hideMenu();
		if(AlbumApplication.getInstance().isNetworkAvailable()){
			Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
			startActivityForResult(intent, 1);
		}else{
			AppUtil.showToast(this, getResources().getString(R.string.network_error), Toast.LENGTH_LONG);
		}
	}

	//智能分组版本显示检测，显示更新提示信息
	void showSmartGroupNotification(){
		// Notifies at most once per grouping version. The last notified version is stored under
		// "show.smartgroup.notify", read as -1 when nothing is stored, and rewritten after
		// notifying. Nothing is shown while GroupingHelper.isShowEnabled() is true.
		if (!GroupingHelper.isShowEnabled() && GroupingHelper.getGroupingVersion() != PropertyTable.getDefault().getLong("show.smartgroup.notify", -1L)) {

			new Intent(AlbumApplication.getInstance(), MainActivity.class);

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// Tapping the notification relaunches this activity with "from" set to "smartgroup",
			// which openSmartGroupTab reads to open page 2.
			Intent in = new Intent(this, MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", "smartgroup");
			in.putExtras(bundle);

			// GroupingHelper.getMaxGroupCount() serves as both the PendingIntent request code and
			// the notification id. FLAG_UPDATE_CURRENT reuses a matching PendingIntent and
			// replaces its extras.
			PendingIntent contentIntent = PendingIntent.getActivity(
					MainActivity.this,
					GroupingHelper.getMaxGroupCount(),
					in,
					PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification = new Notification();
			notification.icon = R.drawable.message;
			notification.tickerText = "智能助手帮您创建了新的相册分组";
			notification.when = System.currentTimeMillis();
			notification.setLatestEventInfo(this, "新相册方案", "智能助手帮您创建了新的相册分组", contentIntent);
			// FLAG_AUTO_CANCEL removes the notification once the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.number = 1;
			notificationManager.notify(GroupingHelper.getMaxGroupCount(), notification);
			PropertyTable.getDefault().putLong("show.smartgroup.notify", GroupingHelper.getGroupingVersion());
		}
	}
	
	public void setCurrentTab(int n){
	}

	/**
	 * Runs once from onCreate, so only the extras the activity was created with are checked. Any
	 * other value of "from", or no extras at all, leaves the page that onCreate set.
	 */
	void openSmartGroupTab(){
		Bundle bd = this.getIntent().getExtras();
		if (bd!=null){
			String strFrom = bd.getString( "from" );
			if ( (strFrom!=null) && (strFrom.equalsIgnoreCase("smartgroup"))){
				tabViews.get(2).startAnimation(messageTabAnimation);
				viewPager.setCurrentItem(2);
			}
		}
	}

	/**
	 * Without animation the bar becomes INVISIBLE and keeps its layout space. With animation it
	 * fades out over 3000 ms and only then becomes GONE, which frees the space.
	 */
	public void hideBottomTab(boolean animated) {
		if(!animated)
			bottomTab.setVisibility(View.INVISIBLE);
		else{
			int[] location = new int[2];
			bottomTab.getLocationOnScreen(location);
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(3000);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
		        @Override
		        public void onAnimationStart(Animation animation) {
		        }

		        @Override
		        public void onAnimationRepeat(Animation animation) {
		        }

		        @Override
		        public void onAnimationEnd(Animation animation) {
		        	bottomTab.setVisibility(View.GONE);
		        }

		    });
			bottomTab.startAnimation(alphaAnimation);
		}
	}
	/**
	 * Shows the dot on the page-2 tab when GroupingHelper reports that regrouping is needed and
	 * hides it otherwise. It returns early while tabViews is null or holds fewer than two views.
	 */
	void updateAssistantDot(){
		if (tabViews==null || tabViews.size() < 2){
			return;
		}
		// check group state and pin point the dot.
		boolean needsRegroup = GroupingHelper.needsRegrouping();
		ImageView dotView = (ImageView)tabViews.get(2).findViewById(R.id.assistant_dot);
		assert dotView != null;
		if(needsRegroup) {
			dotView.setVisibility(View.VISIBLE);
		} else {
			dotView.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * The animated path first sets the pager's bottom margin to AlbumApplication's title bar
	 * height. It then fades the bar in over 100 ms, making it visible as the fade starts. The
	 * plain path changes only visibility.
	 */
	public void showBottomTab(boolean animated) {
		if(!animated)
			bottomTab.setVisibility(View.VISIBLE);
		else
		{
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
			params.setMargins(0,0,0,AlbumApplication.getInstance().getTitleBarHeight());	
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setInterpolator(new AccelerateInterpolator());
			alphaAnimation.setDuration(100);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
		        @Override
		        public void onAnimationStart(Animation animation) {
		        	bottomTab.setVisibility(View.VISIBLE);
		        }

		        @Override
		        public void onAnimationRepeat(Animation animation) {
		        }

		        @Override
		        public void onAnimationEnd(Animation animation) {
		        }

		    });

			bottomTab.startAnimation(alphaAnimation);
		}
	}
	/**
	 * PhotoPanelListener callbacks: swiping between pages is locked while the photo panel is in
	 * selection mode and unlocked when it leaves it.
	 */
	@Override
	public void onEnterSelection() {
		if(viewPager!=null)
			viewPager.setPagingEnabled(false);
	}

	/**
	 * disablePaging(true) locks swiping and false unlocks it; onCreate calls it with false.
	 * Nothing happens before the pager is found.
	 */
	public void disablePaging(boolean disable){
		if (viewPager!=null){
			viewPager.setPagingEnabled(!disable);
		}
	}

	@Override
	public void onExitSelection() {
		if(viewPager!=null)
			viewPager.setPagingEnabled(true);
	}
	
	public void enableFullScreen() {
		setFullScreen(true);
	}

	public void disableFullScreen() {
		setFullScreen(false);
	}
	
	/**
	 * Acts only on RESULT_OK, dispatching on request code. 1 is the QR scan from OnMenuScanQRCode;
	 * 10, 11 and 7806 go to myFragment; 20481 goes to localAlbumFragment. A null result intent is
	 * ignored in every case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
                                    Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);

		if (resultCode == RESULT_OK && requestCode == 1) {
            if (resultIntent != null) {
                Bundle bundle = resultIntent.getExtras();
                if (bundle != null) {
                    String result = bundle.getString("result");
                    AlbumContract.PhotoInfo albumInfo= (AlbumContract.PhotoInfo) bundle.getSerializable("result_albuminfo");
                    // Only a non-empty scanned string opens ActivityScanAlbumInfo; the album info
                    // from the same bundle may be null and is passed along as it is.
                    if (result != null && result.length() > 0) {
                        Intent intent = new Intent(this, ActivityScanAlbumInfo.class);
                        intent.putExtra(ActivityScanAlbumInfo.JOIN_URL_KEY, result);
                        intent.putExtra(ActivityScanAlbumInfo.JOIN_ALBUM_INFO_KEY, albumInfo);
                        startActivity(intent);
                    }
                }
            }
		}else if(resultCode == RESULT_OK && requestCode == 10){
			if (resultIntent != null) {
				myFragment.onCropResult(resultIntent);
			}
		}else if(resultCode == RESULT_OK && requestCode == 11){
			if (resultIntent != null) {
				myFragment.uploadHeadImage(resultIntent);
			}
		}else if(resultCode == RESULT_OK && requestCode == 7806){
			if (resultIntent != null) {
				myFragment.handleSelectedImage(resultIntent);
			}
		}else if(resultCode == RESULT_OK && requestCode == 20481){
			if(resultIntent!=null)
				localAlbumFragment.onSelectionResult(resultIntent);
		}
	}
	
	/**
	 * First lets the current page's fragment handle the press; its return value says whether the
	 * activity may go on to the exit check.
	 */
	@Override
	public void onBackPressed() {
		// Presses for which ClickUtil.isFastClick() is true are dropped entirely, so they neither
		// exit nor reset the timer.
		if(ClickUtil.isFastClick() == true) return;
		// Stays true on a page whose fragment field is null, so back then goes straight to the
		// exit check.
		boolean canPop = true;
		switch(viewPager.getCurrentItem()){
		case 0: if (localAlbumFragment!=null) canPop=localAlbumFragment.handleBackPressed();break;
		case 1:	if (albumFragment!=null) canPop=albumFragment.onBackPressed();break;
		case 2:
			if (assistantFragment!=null) canPop=assistantFragment.isOperatorReady();
		    break;
		case 3:
			if (myFragment != null) {
				canPop = myFragment.isTabSelectable();
			}
			break;
		}
		if (canPop){
			// Presses at t=0 and t=1500 ms exit. Presses at t=0 and t=2500 ms only show the toast
			// again and restart the 2000 ms window.
			if((System.currentTimeMillis()-lastBackPressTime) > 2000){
				AppUtil.showToast(this.getApplicationContext(), "再按一次退出相册圈");
				lastBackPressTime = System.currentTimeMillis();
			}else{
				super.onBackPressed();
			}
		}
	}

	/**
	 * The tab view and the unread text view of the message tab both select page 2. Each tap plays
	 * that tab's animation and then switches pages, which triggers onPageSelected when the page
	 * changes.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.photo_tab_view:
			tabViews.get(0).startAnimation(photoTabAnimation);
			viewPager.setCurrentItem(0);
			break;
		case R.id.album_tab_view:
			tabViews.get(1).startAnimation(albumTabAnimation);
			viewPager.setCurrentItem(1);
			break;
		case R.id.album_message_view:
			tabViews.get(2).startAnimation(messageTabAnimation);
			viewPager.setCurrentItem(2);
			break;
		case R.id.album_message_textview:
			tabViews.get(2).startAnimation(messageTabAnimation);
			viewPager.setCurrentItem(2);
			break;
		case R.id.my_tab_view:
			tabViews.get(3).startAnimation(myTabAnimation);
			viewPager.setCurrentItem(3);
			break;		
		}
	}

	/**
	 * On any page other than the first, turning to landscape makes the activity request portrait;
	 * page 0 may rotate freely.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {  
		 super.onConfigurationChanged(newConfig);
		 int orientation = this.getResources().getConfiguration().orientation;
		 if(viewPager.getCurrentItem() >= 1 && orientation == Configuration.ORIENTATION_LANDSCAPE){
			 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 }
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The update checks run before the base onCreate. The forced-update check always runs,
		// while the background check starts only on Wi-Fi.
		AlbumApplication.getInstance().initAudit();

		com.e.update.UpdateManager.getInstance().checkForceUpdate(this);
		if(!com.e.network.NetworkUtils.isWifiConnected(this)){
			LogUtil.verbose("WIFI_Available", "False...");
		}else{
			LogUtil.verbose("WIFI_Available", "True...");
			com.e.update.UpdateManager.getInstance().startBackgroundCheck(this);
		}

		ScreenInfo.getInstance().init(this);

		// The base classes receive null instead of savedInstanceState, so no saved state reaches
		// them.
		super.onCreate(null);
		Intent intent = this.getIntent();
		if (null!=intent) {
			// A share launch opens ModifyTempPhotoInfoActivity on top at once, and the rest of
			// onCreate still builds the tabs beneath it. In add-photos mode the album is first
			// added to AlbumCache if no cached album has its url. Without an album, nothing is
			// opened.
			if(intent.getBooleanExtra("is_fromshare", false)){
				ArrayList<Integer> localPhotoIdList = intent.getIntegerArrayListExtra("local_photo_list");
				boolean isAddPhotosMode = intent.getBooleanExtra("is_add_photos_mode", false);
				if(isAddPhotosMode){
					AlbumContract.PhotoInfo fromAlbum = ((AlbumContract.PhotoInfo)intent.getSerializableExtra("extra_album_info"));
					if (fromAlbum!=null){
						if (AlbumCache.getInstance().findAlbum(fromAlbum.url)==null){
							AlbumCache.getInstance().addAlbum(fromAlbum);
						}
						ModifyTempPhotoInfoActivity.startWithAlbumAndShare(this, fromAlbum, localPhotoIdList, true, true);
					}
				} else {
					String titleName = intent.getStringExtra("name");
					ModifyTempPhotoInfoActivity.startFromShare(this, titleName, localPhotoIdList,true);
				}
			}
		}
		
		setContentView(R.layout.main_activity);
		
		// These flags let the window's layout extend over the whole screen, including the area
		// behind the status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		rootLayout=(FrameLayout)findViewById(R.id.main_root);
		viewPager = (MainViewPager)findViewById(R.id.main_viewpager);
		disablePaging(false);
		bottomTab = (LinearLayout) findViewById(R.id.bottom_tab);
		setCurrentTab(0);

		// Tabs must be added in page order, because every lookup in tabViews uses the page index.
		tabViews = new Vector<View>();
		View photoTab = findViewById(R.id.photo_tab_view);
		tabViews.add(photoTab);
		photoTab.setOnClickListener(this);
		View albumTab = findViewById(R.id.album_tab_view);
		tabViews.add(albumTab);
		albumTab.setOnClickListener(this);
		View messageTab = findViewById(R.id.album_message_view);
		tabViews.add(messageTab);
		messageTab.setOnClickListener(this);
		View myTab = findViewById(R.id.my_tab_view);
		tabViews.add(myTab);		
		myTab.setOnClickListener(this);
		AnimationUtils animationUtils = new AnimationUtils();
		photoTabAnimation = animationUtils.loadAnimation(this, R.anim.put_down_tab);
		animationUtils = new AnimationUtils();
		albumTabAnimation = animationUtils.loadAnimation(this, R.anim.put_down_tab2);
		animationUtils = new AnimationUtils();
		messageTabAnimation = animationUtils.loadAnimation(this, R.anim.put_down_tab3);
		animationUtils = new AnimationUtils();
		myTabAnimation = animationUtils.loadAnimation(this, R.anim.put_down_tab4);
		TextView unreadMsgTextView = (TextView) findViewById(R.id.album_message_textview);

		if(unreadMsgTextView != null)
			unreadMsgTextView.setOnClickListener(this);

		// Must come after setContentView, since initFragments binds the assistant's prompt bar to
		// album_message_view from this layout. The second initFragments call does nothing, because
		// the constructor already filled the list.
		pagerAdapter = new MainPagerAdapter(this.getSupportFragmentManager());
		pagerAdapter.initFragments();
		// With four pages, a limit of 4 keeps every page's fragment created instead of destroyed
		// when it is swiped off screen.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		// The albums tab (page 1) is the start page; openSmartGroupTab may move to page 2 right
		// after.
		viewPager.setCurrentItem(1);
		openSmartGroupTab();

		AlbumApplication.getInstance().getLocalAlbum().startLoad();
		
		// A pending invitation url opens the same join screen that a scanned QR code opens.
		String url = InvitationHolder.getInstance().getInvitation();
		if(url != null && !url.isEmpty()){
			// Jump to join album
	    	Intent currIntent = new Intent(this, ActivityScanAlbumInfo.class);
	        currIntent.putExtra(ActivityScanAlbumInfo.JOIN_URL_KEY, url);
	        this.startActivity(currIntent);
		}
		smartGroupReceiver =new MainActivityReceiver(this);
		BroadcastUtils.registerReceiver(this, "album.smart.group", smartGroupReceiver, true);
		updateAssistantDot();

		// opened from a home screen shortcut: enter the album whose id the shortcut carries as "name"
		if (getIntent().getBooleanExtra("shortcut", false)) {
			Intent albumIntent = new Intent(this, AlbumActivity.class);
			try {
				ArrayList<AlbumContract.PhotoInfo> list = AlbumDbHelper.open(this, LoginManager.getInstance().getUserId()).queryAll();
				// with the app open the albums tab's list is stored only when its view goes: use the shown list
				if (list == null) list = AlbumCache.getInstance().getAlbums();
				AlbumContract.PhotoInfo shortcutAlbum = null;
				// Any failure in the lookup is only printed, and no screen opens.
				for(int i = 0; i < list.size(); i++){
					// There is no break, so if several albums share the id the last one in the
					// list wins.
					if(getIntent().getStringExtra("name").equals(list.get(i).id)){
						shortcutAlbum = list.get(i);
					}
				}
				if(shortcutAlbum !=null){
					Bundle bundle=new Bundle();
					bundle.putSerializable("extra_album_info", shortcutAlbum);
					albumIntent.putExtras(bundle);
					this.startActivity(albumIntent);
				}else{
					// No matching album shows an alert instead of opening AlbumActivity.
					AppUtil.showAlertDialogWithButton(this, R.string.fail_to_enter_album, R.string.no_album, R.string.load_photo_info_faild_btn_text);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Unregisters the receiver and releases the local album loader started in onCreate. After the
	 * base teardown it ends the whole app process.
	 */
	@Override
	protected void onDestroy() {
		BroadcastUtils.unregisterReceiver(this, smartGroupReceiver, true);
		AlbumApplication.getInstance().getLocalAlbum().release();
		super.onDestroy();
		
		Process.killProcess(Process.myPid());
	}

	/**
	 * Touches that no child view consumed arrive here and close the albums popup.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hideMenu();
		return super.onTouchEvent(event);
	}

	/**
	 * Clears the image loader's memory cache at every trim level; any exception there is ignored
	 * so the base call always runs.
	 */
	@Override
	public void onTrimMemory(int level) {
		try{
			ImageLoader.getInstance().clearMemoryCache();
		}catch(Exception e){}
		super.onTrimMemory(level);
	}


	/**
	 * Builds the four page fragments once and stores them both in its own list and in the
	 * activity's fields, so the activity can call them directly. The list index equals the page
	 * index.
	 */
	public final class MainPagerAdapter extends FragmentPagerAdapter {
		private Vector<Fragment> fragments;

		public MainPagerAdapter(FragmentManager fm) {
			super(fm);
			initFragments();
		}

		private void initFragments(){
			if(fragments==null){
				fragments=new Vector<Fragment>();
				localAlbumFragment=new LocalAlbumFragment();
				fragments.add(localAlbumFragment);
				albumFragment=new AlbumFragment();
				fragments.add(albumFragment);
				assistantFragment=new com.zenvaren.albumapp.assistant.ui.SmartGroupListFragment();
				assistantFragment.promptBar.bind(findViewById(R.id.album_message_view));
				fragments.add(assistantFragment);
				myFragment=new AlbumFragment2();
				fragments.add(myFragment);
			}
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int i) {
			// Positions outside the four pages yield null.
			if(i>=0 && i<fragments.size())
				return fragments.get(i);
			return null;
		}
	}

	private final class PageChangeListener implements
			ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int i) {
			updateForPage(i);
			Drawable drawable = null;
			TextView textView=null;			
			for (int j = 0; j < tabViews.size(); j++) {
				int nDrawableId=0;
				View tab = tabViews.get(j);
				if ((tab instanceof TextView)){
					textView=(TextView)tab;
				} else if ((tab instanceof FrameLayout)){
					FrameLayout frameLayout=(FrameLayout)tab;
					textView=(TextView)frameLayout.findViewById(R.id.album_message_textview);
				} else textView=null;

				switch (j){
				case 0:
					if(j != i)
						nDrawableId=R.drawable.photo_tab;
					else 
						nDrawableId=R.drawable.photo_tab_press;
					break;
				case 1:
					if(j != i)
						nDrawableId=R.drawable.album_tab;
					else
						nDrawableId=R.drawable.album_tab_press;
					textView=(TextView)tab.findViewById(R.id.album_text_view);
					break;
				case 2:
					if(j != i)
						nDrawableId=R.drawable.message_tab;
					else 
						nDrawableId=R.drawable.message_tab_press;
					break;
				case 3:
					if(j != i)
						nDrawableId=R.drawable.my_tab;
					else
						nDrawableId=R.drawable.my_tab_press;
					break;
				}
				if (null!=textView)
					textView.setTextColor(i == j ? 0xFF00CD6F : 0xFF78818A);
				// The icon becomes the text view's top drawable. setCompoundDrawables needs bounds
				// already set, so they are taken from the drawable's minimum size first.
				if(nDrawableId>0 && null!=textView){
					drawable= getResources().getDrawable(nDrawableId);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
					textView.setCompoundDrawables(null, drawable, null, null);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}

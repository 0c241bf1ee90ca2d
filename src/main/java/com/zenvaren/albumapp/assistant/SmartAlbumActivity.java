/*
 * Lists a user's smart photo groups and drives the background grouping run behind them. onCreate
 * sets up the header and list, then startAnalysis either waits for grouping by registering a
 * broadcast receiver and a timeout message, or builds the group adapter at once because results
 * already exist. Progress returns through onTaskStatus and the static access methods, which drive
 * a numeric-state loading panel. Opening a group's menu or add-to-album dialog stores it in
 * selectedGroup, which onItemAction, dismissLoading and onActivityResult later use to drop it from
 * the adapter. SmartGroupManager's foreground flag is set on creation and cleared in onDestroy,
 * which also releases the adapter and receivers.
 */
package com.zenvaren.albumapp.assistant;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.AppBaseActivity;
import com.zenvaren.albumapp.extendui.AddToAlbumCallback;
import com.zenvaren.albumapp.extendui.AddToAlbumDialog;
import com.zenvaren.albumapp.dialog.LoadingDialog;
import com.zenvaren.albumapp.util.BroadcastUtil;

public class SmartAlbumActivity extends AppBaseActivity implements SmartGroupListener, AddToAlbumCallback
{
	/**
	 * Created only in startAnalysis when group results already exist, so every method that uses it
	 * checks for null first.
	 */
	SmartGroupAdapter adapter;
	ListView listView;
	/**
	 * The group targeted by the last menu or add-to-album action; it stays set afterwards and is
	 * reused by later callbacks.
	 */
	PhotoGroup selectedGroup;
	LoadingDialog loadingDialog;
	private View loadingView;
	
	public static int requestCode = 20001;
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.smart_group_album_activity);
			initData();
			initActionBar();
			initListView();
			// Runs after initListView so the adapter receives the real list and updateState(2) can
			// find the loading panel.
			startAnalysis();
			// Paired with setForeground(false) in onDestroy.
			SmartGroupManager.setForeground(true);
		}
		
		private void initData()
		{
		
		}
		
		private void initActionBar()
		{
			getHeadBar().setLeftButtonVisible(true);
			getHeadBar().setRightButtonVisible(false);
			getHeadBar().setTitle("\u667a\u80fd\u52a9\u624b");
			ActionBarListener listener = new ActionBarListener(this);
			getHeadBar().setListener(listener);
		}
		
		private void initListView()
		{
			listView = (ListView) findViewById(R.id.listView1);
			if(listView != null)
			{
				// The loading panel is only looked up when the list exists; otherwise loadingView
				// stays null and updateState does nothing.
				loadingView = findViewById(R.id.layout_loading);
			}
		}
		
		/**
		 * Maps state 1 (no photos), 2 (grouping), 3 (loaded) and 4 (timeout) onto the loading
		 * panel; any other value leaves it unchanged, and a missing child view hides the panel
		 * instead.
		 */
		@SuppressWarnings("deprecation")
		private void updateState(int state)
		{
			if (loadingView == null)
			{
				return;
			}
		
			ImageView progressBar = (ImageView) loadingView
				.findViewById(R.id.progressBar);
			TextView text_state = (TextView) loadingView
				.findViewById(R.id.text_state);
			TextView text_detail = (TextView) loadingView
				.findViewById(R.id.text_detail);
		
			if ((text_state == null) || (progressBar == null)
				|| (text_detail == null))
			{
				loadingView.setVisibility(View.GONE);
				return;
			}
		
			if (state == 2)
			{ // grouping
				// The animation is loaded once and kept in a field so that state 3 can stop the
				// same instance started here.
				if (loadingAnimation == null)
				{
					loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_smart_grouping);
				}
				progressBar.setBackgroundDrawable(loadingAnimation);
				loadingAnimation.start();
				text_state.setText("\u6b63\u5728\u63d0\u4f9b\u7167\u7247\u5206\u7ec4\u65b9\u6848");
				text_detail.setText("\u6b63\u5728\u63d0\u4f9b\u7167\u7247\u5206\u7ec4\u65b9\u6848\uff0c\u5927\u7ea6\u9700\u898130~100\u79d2\uff0c\u8be5\u8fc7\u7a0b\n\u4e0d\u4f1a\u4e0a\u4f20\u4f60\u7684\u7167\u7247\u548c\u9690\u79c1\uff0c\u8bf7\u7a0d\u7b49...");
				loadingView.setVisibility(View.VISIBLE);
			}
			else if (state == 3)
			{ // loaded
				if (loadingAnimation != null)
				{ // stop animation
					loadingAnimation.stop();
				}
				// With a null adapter or one holding items the panel is hidden; only an existing
				// but empty adapter shows the no-groups message.
				if (adapter != null && adapter.getCount() == 0)
				{
					progressBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.smart_grouping_noimage));
					text_state.setText("\u5206\u6790\u5b8c\u6bd5");
					text_detail
						.setText("\u672a\u53d1\u73b0\u53ef\u5206\u7ec4\u7684\u7167\u7247\uff0c\u8d76\u5feb\u53bb\u591a\u62cd\u70b9\u7167\u7247\u5427~");
					loadingView.setVisibility(View.VISIBLE);
				}
				else
				{
					loadingView.setVisibility(View.GONE);
				}
		
			}
			else if (state == 1)
			{ // failed because no image
				progressBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.smart_grouping_noimage));
				text_state.setText("\u521b\u5efa\u5b8c\u6210");
				text_detail
					.setText("\u6ca1\u6709\u53ef\u6dfb\u52a0\u7684\u7167\u7247\u4e86\uff0c\u8d76\u5feb\u53bb\u591a\u62cd\u70b9\u7167\u7247\u5427~");
				loadingView.setVisibility(View.VISIBLE);
		
			}
			else if (state == 4)
			{ // failed because timeout
				progressBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.smart_grouping_noimage));
				text_state.setText("\u5206\u7ec4\u8d85\u65f6\u4e86\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5");
				text_detail.setText("");
				loadingView.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Acts as a toggle: a call while the menu is showing only dismisses it, otherwise a fresh
		 * popup is inflated each time.
		 */
		@SuppressWarnings("deprecation")
		private void showMenu(View anchor)
		{
			if (menuPopup != null && menuPopup.isShowing())
			{
				menuPopup.dismiss();
			}
			else
			{
				View menuView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.smart_group_menu, null);
				initMenu(menuView);
				menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
				// A background drawable together with outside-touchable lets touches outside the
				// popup dismiss it.
				menuPopup.setBackgroundDrawable(new BitmapDrawable());
				menuPopup.setOutsideTouchable(true);
				menuPopup.setFocusable(true);
				// Offsets scale with the density truncated to an int, e.g. density 3.0 gives x
				// -438 and y -36 pixels, while 1.5 truncates to 1 and gives -146 and -12.
				int density = (int) AlbumApplication.getInstance().getDensity();
				menuPopup.showAsDropDown(anchor, density * -146, density * -12);
			}
		}
		
		// entry points for the listener and receiver classes of this package
		static void accessUpdateState(SmartAlbumActivity activity, int state)
		{
			activity.updateState(state);
		}
		
		static void accessRemoveFromGroup(SmartAlbumActivity activity, String groupId)
		{
			activity.removeFromGroup(groupId);
		}
		
		private void initMenu(View menuView)
		{
			View removeBtn = menuView.findViewById(R.id.album_remove);
			if (removeBtn != null)
			{
				removeBtn.setOnClickListener(new RemoveClickListener(this));
			}
		}
		
		/**
		 * A negative group count or a running grouping means results are not ready, so the screen
		 * listens for the group broadcast instead of building the adapter.
		 */
		private void startAnalysis()
		{
			if (SmartGroupManager.getGroupCount() < 0
				|| SmartGroupManager.isGrouping())
			{
				groupReceiver = new GroupBroadcastReceiver(this);
				BroadcastUtil.register(AlbumApplication.getInstance()
					.getApplicationContext(),
					"album.smart.group",
					groupReceiver, true);
		
				// timeout handler
				timeoutHandler = new TimeoutHandler(this);
				// The timeout message is delivered after 240000 ms, i.e. four minutes.
				timeoutHandler.sendMessageDelayed(
					timeoutHandler.obtainMessage(1000),
					240000L);
		
				// Starts a new run only when none is active and no count exists yet, so reopening
				// the screen during grouping just listens to the running one.
				if (!SmartGroupManager.isGrouping()
					&& SmartGroupManager.getGroupCount() < 0)
				{
					SmartGroupManager.startGrouping(
						7200L,
						5000L,
						5L,
						0L,
						true);
				}
			}
			else
			{
				adapter = new SmartGroupAdapter(this, listView);
			}
			NotificationManager notifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notifyMgr.cancel(SmartGroupManager.getNotificationId());
			// Both branches show the grouping state; onTaskStatus later moves the panel to state 3
			// or 1.
			updateState(2);
		}
		
		AddToAlbumDialog addToAlbumDialog;
	
		private void showAddToAlbumDialog()
		{
			View v = LayoutInflater.from(this).inflate(R.layout.photo_fragment_addto_album_layout, null);
			addToAlbumDialog = new AddToAlbumDialog(this, v);
			if (v != null)
			{
				ListView albumListView = (ListView) v
					.findViewById(R.id.album_list);
				addToAlbumDialog
					.bindAlbumList(this, albumListView, this);
		
				Button cancelBtn = (Button) v
					.findViewById(R.id.add_popwindow_cancel_add);
				if (cancelBtn != null)
				{
					cancelBtn.setOnClickListener(new CancelClickListener(this));
				}
			}
		
			addToAlbumDialog.show();
		}
		
		@Override
		public void showLoading()
		{
			loadingDialog = SmartAlbumHelper.createLoadingDialog(this);
		}
	
		PopupWindow menuPopup;
	
		/**
		 * The group is recorded before the menu opens so the remove entry knows its target.
		 */
		public void showMenuFor(View view, PhotoGroup g)
		{
			selectedGroup = g;
			showMenu(view);
		}
	
		public void showAddToAlbum(PhotoGroup g)
		{
			selectedGroup = g;
			showAddToAlbumDialog();
		}
	
		/**
		 * A "load" action, compared case-insensitively, marks the manager loaded and leads to
		 * state 3; any other action shows state 1 only when the list is empty.
		 */
		public void onTaskStatus(String action)
		{
			boolean refresh = false;
			if ("load".equalsIgnoreCase(action))
			{
				SmartGroupManager.markLoaded();
				refresh = true;
			}
		
			int count = adapter != null ? adapter.getCount() : 0;
			if (count > 0)
			{
				// e.g. 5 groups append "(5)" to the title; zero or no adapter shows the plain
				// title.
				getHeadBar().setTitle("\u667a\u80fd\u52a9\u624b(" + count + ")");
			}
			else
			{
				getHeadBar().setTitle("\u667a\u80fd\u52a9\u624b");
			}
		
			if (refresh)
			{
				updateState(3);
			}
			else
			{
				if (count == 0)
				{
					updateState(1);
				}
			}
		
		}
	
		@Override
		public void onItemAction(String action, String params)
		{
			SmartAlbumHelper loader = new SmartAlbumHelper(this,
				selectedGroup);
			loader.listener = this;
			// A true result means the action finished at once, so the group is removed here rather
			// than through dismissLoading.
			if (loader.handleAction(action))
			{
				removeFromGroup(selectedGroup.id);
			}
		}
	
		@Override
		public void dismissLoading()
		{
			// Finishing an asynchronous action also removes the selected group from the list.
			if (selectedGroup != null)
			{
				removeFromGroup(selectedGroup.id);
			}
		
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	
		/**
		 * The manager count drops by one only when the adapter exists, keeping it in step with the
		 * displayed groups.
		 */
		private void removeFromGroup(String groupId)
		{
			if (adapter != null)
			{
				adapter.removeGroup(groupId);
				SmartGroupManager.changeGroupCount(-1);
			}
		}
	
		public void startPreview(PhotoGroup group)
		{
			long currentTime = System.currentTimeMillis();
			// lastClickTime is static, so taps within 1000 ms of the last launch are ignored
			// across instances; abs also tolerates a clock that moved backwards.
			if (Math.abs(currentTime - lastClickTime) > 1000)
			{
				lastClickTime = System.currentTimeMillis();
				GroupDetailLauncher.launch(this, group);
			}
		}
	
		@Override
		public void refreshData()
		{
			// The receiver is registered once, on the first refresh, and kept until onDestroy.
			if (photoChangeReceiver == null)
			{
				photoChangeReceiver = new PhotoChangeReceiver(this);
				SmartAlbumHelper.registerReceiver(this,
					photoChangeReceiver);
			}
		
			SmartAlbumHelper loader = new SmartAlbumHelper(this,
				selectedGroup);
			loader.listener = this;
			loader.refresh();
		}
	
		BroadcastReceiver groupReceiver;
		BroadcastReceiver photoChangeReceiver;
	
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
		{
			// requestCode is not checked, so any returning screen with RESULT_OK removes the
			// selected group.
			if (resultCode == RESULT_OK)
			{
				if (selectedGroup != null)
				{
					removeFromGroup(selectedGroup.id);
				}
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
			else
			{
				if (listView != null)
				{
					listView.invalidate();
				}
			}
		}
	
		@Override
		public void onBackPressed()
		{
			if (addToAlbumDialog != null
				&& addToAlbumDialog.isShowing())
			{
				addToAlbumDialog.dismiss();
			}
			else if (menuPopup != null && menuPopup.isShowing())
			{
				menuPopup.dismiss();
			}
		
			// super is called in every case, so back closes an open dialog or menu and also leaves
			// the screen.
			super.onBackPressed();
		}
	
		@Override
		protected void onDestroy()
		{
			SmartGroupManager.setForeground(false);
			if (adapter != null)
			{
				adapter.release();
			}
		
			if (groupReceiver != null)
			{
				// Unregistered with the same application context and flag used for registration.
				BroadcastUtil.unregister(AlbumApplication.getInstance()
					.getApplicationContext(), groupReceiver, true);
			}
			if (photoChangeReceiver != null)
			{
				SmartAlbumHelper.unregisterReceiver(this,
					photoChangeReceiver);
			}
			super.onDestroy();
			System.gc();
		}
	
		/**
		 * Created only in startAnalysis while waiting for grouping.
		 */
		Handler timeoutHandler = null;
		boolean isPending = false;
	
		static long lastClickTime = 0;
	
		AnimationDrawable loadingAnimation;
}

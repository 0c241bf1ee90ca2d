/*
 * Shows the photos of one smart group and lets the user act on them. The group arrives through
 * GroupDetailLauncher.pendingGroup, which onCreate takes and clears; without one the activity
 * finishes at once. Setup wires the back, more and choose buttons, the list with its error page
 * and an optional WorkspacePanel, then starts AlbumLoader with a PhotoLoadCallback. Group actions
 * go through SmartAlbumHelper with this activity as listener, and when its loading ends the screen
 * returns RESULT_OK and closes. Photo picking opens LocalImageSelectActivity preselected with the
 * group's ids, and the chosen ids come back through onActivityResult to the photo adapter.
 */
package com.zenvaren.albumapp.assistant;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.AppBaseActivity;
import com.zenvaren.albumapp.activity.BigPhoto.BigPhotoLauncher;
import com.zenvaren.albumapp.activity.BigPhoto.PreviewParams;
import com.zenvaren.albumapp.data.list.PhotoIdList;
import com.zenvaren.albumapp.extendui.AddToAlbumCallback;
import com.zenvaren.albumapp.extendui.AddToAlbumDialog;
import com.zenvaren.albumapp.extendui.WorkspacePanel;
import com.zenvaren.albumapp.dialog.LoadingDialog;
import com.zenvaren.albumapp.local.local_album.ui.LocalImageSelectActivity;
import com.zenvaren.albumapp.local.local_album.ui.SelectOptions;
import com.zenvaren.albumapp.local.media.MediaItem;
import com.zenvaren.albumapp.local.media.MediaPath;
import com.zenvaren.albumapp.local.media.MediaUtils;
import com.zenvaren.albumapp.util.AlbumLoader;

import java.util.ArrayList;

public class SmartAlbumPhotoListActivity extends AppBaseActivity implements SmartGroupListener, AddToAlbumCallback
{
	LayoutInflater inflater;
	PhotoGroup selectedGroup;
	SmartPhotoAdapter photoAdapter;
	View moreButton;
	View chooseButton;
	WorkspacePanel workspace;
	
	AddToAlbumDialog addToAlbumDialog;
	ListView listView;
	/**
	 * onActivityResult only acts on results carrying this request code.
	 */
	private final int requestChoose = 1000;
	private View errorView;
	LoadingDialog loadingDialog;

	@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.smart_group_album_detail_activity);
		
			selectedGroup = GroupDetailLauncher.pendingGroup;
			// Clearing the static handoff keeps a later launch from picking up this group again.
			GroupDetailLauncher.pendingGroup = null;
			if (selectedGroup == null)
			{
				// Returning before any view setup means no other field is initialised on this
				// path.
				finish();
				return;
			}
		
			initData();
			initButtons();
			initListView();
			// Assigned before the workspace is attached and before showAddDialog can run, both of
			// which need it.
			inflater = LayoutInflater.from(this);
		
			ViewGroup workspaceView = (ViewGroup) findViewById(R.id.layout_workspace);
			if (workspaceView != null)
			{
				workspace = new WorkspacePanel();
				workspace.attach(inflater, workspaceView);
			}
		
			loadPhotoData();
		}
		
		private void initData()
		{
		
		}
		
		private void initButtons()
		{
			View backBtn = findViewById(R.id.v_left_btn);
			if (backBtn != null)
			{
				backBtn.setOnClickListener(new BackClickListener(this));
			}
		
			moreButton = findViewById(R.id.more_button);
			if (moreButton != null)
			{
				moreButton.setOnClickListener(new MoreClickListener(this));
			}
		
			chooseButton = findViewById(R.id.btn_choose);
			if (chooseButton != null)
			{
				chooseButton
					.setOnClickListener(new ChooseClickListener(this));
			}
		}
		
		/**
		 * Dereferences moreButton and chooseButton, so initButtons must run first.
		 */
		private void initListView()
		{
			listView = (ListView) findViewById(R.id.listView1);
			if (listView != null)
			{
				errorView = findViewById(R.id.error_page);
		
				if (this.errorView != null)
				{
					this.errorView.setVisibility(View.GONE);
				}
		
				listView.setVisibility(View.VISIBLE);
				moreButton.setVisibility(View.VISIBLE);
				chooseButton.setVisibility(View.VISIBLE);
			}
		}
		
		private void loadPhotoData()
		{
			new AlbumLoader(this).load(new PhotoLoadCallback(this));
		}
	
		/**
		 * Does nothing for a null or empty group; otherwise loads the photos through GroupLoader
		 * and makes the first id the cover.
		 */
		final void selectDefaultPhoto()
		{
			if (selectedGroup == null
				|| selectedGroup.photos.getCount() <= 0)
			{
				return;
			}
			new GroupLoader(this).loadPhotos(selectedGroup);
			if (selectedGroup.photos.ids.size() > 0)
			{
				selectedGroup.coverId = selectedGroup.photos.ids
					.get(0);
			}
		}
	
		final void openLocalSelector()
		{
			// Reads the first count ids, so photos.ids must hold at least getPhotoCount() entries;
			// a count of 0 opens nothing.
			int count = selectedGroup.getPhotoCount();
			if (count != 0)
			{
				SelectOptions options = new SelectOptions();
				options.singleSelect = false;
				options.selectedIds = new int[count];
				for (int i = 0; i < count; i++)
				{
					options.selectedIds[i] = selectedGroup.photos.ids
						.get(i);
				}
				options.confirmText = "\u5b8c\u6210";
				LocalImageSelectActivity.start(this, requestChoose, options);
			}
		}
	
		/**
		 * Taps closer than 1000 ms to the last launch, or with a null view, are ignored.
		 */
		public void openPreview(View v, int index)
		{
			long time = System.currentTimeMillis();
			if ((v != null)
				&& (Math.abs(time - lastClickTime) >= 1000))
			{
	
				PreviewParams albumInfo = new PreviewParams();
				albumInfo.source = "smart_album";
				albumInfo.albumId = 0;
				albumInfo.photoIds = new PhotoIdList();
				albumInfo.items = new ArrayList<>();
	
				int[] location = new int[2];
				v.getLocationInWindow(location);
	
				// The start rectangle is in window coordinates, e.g. a 200x150 view at (40, 300)
				// gives left 40, top 300, right 240, bottom 450.
				Rect rect = new Rect();
				rect.left = location[0];
				rect.right = rect.left + v.getWidth();
				rect.top = location[1];
				rect.bottom = rect.top + v.getHeight();
				albumInfo.startRect = rect;
				// The view's tag must hold the photo's index as a numeric string, or parseInt
				// throws.
				albumInfo.position = Integer.parseInt(v.getTag()
					.toString());
	
				for (int i = 0; i < selectedGroup.photos.ids
					.size(); ++i)
				{
					int photoId = selectedGroup.photos.ids
						.get(i);
					// Only the tapped photo gets a thumbnail key, id and file path; if its media
					// item is not found these stay unset.
					if (i == albumInfo.position)
					{
						MediaPath photoPath = MediaItem.ITEM_PATH.getChild(photoId);
						MediaItem mediaItem = AlbumApplication
							.getInstance()
							.findMediaItem(photoPath);
						if (mediaItem != null)
						{
							albumInfo.thumbnailKey = MediaUtils.getThumbnailKey(photoPath, 2,
								MediaItem.getThumbnailSize(2),
								mediaItem.width,
								mediaItem.height);
							albumInfo.photoId = photoId;
							albumInfo.filePath = mediaItem
								.getFilePath();
						}
					}
	
					albumInfo.photoIds.add(-1, photoId);
				}
	
				Intent intent = BigPhotoLauncher.createIntent(this,
					albumInfo);
				startActivity(intent);
	
				// Recorded only after a launch, so ignored taps do not extend the wait.
				lastClickTime = time;
			}
		}
	
		public void updateEmptyState(String action)
		{
			if (workspace != null)
			{
				workspace.refresh();
			}
		
			// update empty state
			if (selectedGroup.getPhotoCount() <= 0)
			{
				if (errorView != null)
				{
					errorView.setVisibility(View.VISIBLE);
				}
		
				listView.setVisibility(View.INVISIBLE);
				moreButton.setVisibility(View.INVISIBLE);
				chooseButton.setVisibility(View.INVISIBLE);
			}
			else
			{
				if (errorView != null)
				{
					errorView.setVisibility(View.INVISIBLE);
				}
				listView.setVisibility(View.VISIBLE);
				moreButton.setVisibility(View.VISIBLE);
				chooseButton.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void showLoading()
		{
			loadingDialog = SmartAlbumHelper.createLoadingDialog(this);
		}
		
		void showAddDialog()
		{
			View v = inflater.inflate(R.layout.photo_fragment_addto_album_layout, null);
			if (v != null)
			{
				addToAlbumDialog = new AddToAlbumDialog(this, v);
				ListView albumListView = (ListView) v
					.findViewById(R.id.album_list);
				addToAlbumDialog
					.bindAlbumList(this, albumListView, this);
		
				Button cancelBtn = (Button) v
					.findViewById(R.id.add_popwindow_cancel_add);
				if (cancelBtn != null)
				{
					cancelBtn.setOnClickListener(new AddDialogCancelListener(
						this));
				}
			}
		
			// Relies on inflater being set in onCreate.
			addToAlbumDialog.show();
		}
	
		@Override
		public void onItemAction(String action, String params)
		{
			SmartAlbumHelper loader = new SmartAlbumHelper(this,
				selectedGroup);
			loader.listener = this;
			// The result is ignored here; completion arrives through dismissLoading.
			loader.handleAction(action);
		}
	
		@Override
		public void dismissLoading()
		{
			// Every dismissal also ends this screen with RESULT_OK.
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
				loadingDialog = null;
			}
	
			setResult(RESULT_OK);
			finish();
		}
	
		BroadcastReceiver photoReceiver = null;
	
		@Override
		public void refreshData()
		{
			// Registered once, on the first refresh, and unregistered in onDestroy.
			if (photoReceiver == null)
			{
				photoReceiver = new PhotoReceiver(this);
				SmartAlbumHelper.registerReceiver(this,
					photoReceiver);
			}
		
			SmartAlbumHelper loader = new SmartAlbumHelper(this,
				selectedGroup);
			loader.listener = this;
			loader.refresh();
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
		
			if (requestCode == requestChoose
				&& resultCode == RESULT_OK)
			{
				// The selector's chosen ids replace what the photo adapter shows.
				int[] selectedIds = LocalImageSelectActivity.getSelectedIds(data);
				photoAdapter.updatePhotos(selectedIds);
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
		
			// super is called in every case, so back closes an open dialog and also leaves the
			// screen.
			super.onBackPressed();
		}
	
		@Override
		protected void onDestroy()
		{		
			if (photoAdapter != null)
			{
				photoAdapter.release();
			}
			if (photoReceiver != null)
			{
				SmartAlbumHelper.unregisterReceiver(this,
					photoReceiver);
			}
			super.onDestroy();
			System.gc();
		}
	
		/**
		 * Per instance here, unlike the static click time on the group list screen.
		 */
		private long lastClickTime = 0;
}

/*
 * Shows the cached album list, minus the album passed in as album_id, so the user can pick another
 * album whose members to invite. onCreate reads the extra, sets up the title bar and the list,
 * then fades out the loading overlay. The list is filled at once from AlbumCache, pulling is
 * disabled and onRefresh does nothing. Each row is tagged with a weak reference to its album.
 * openMembers reads that tag back and starts InviteFriendsAlbumMemberActivity with both album ids.
 */
package com.zenvaren.albumapp.invite;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.BaseActivity;
import com.zenvaren.albumapp.activity.fragment.XActionBar;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.api.cache.AlbumCache;
import com.zenvaren.albumapp.extendui.LoadingOverlay;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class InviteFriendsAlbumActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

	PullToRefreshListView albumList;

	LoadingOverlay loadingHelper = new LoadingOverlay();
	AlbumListAdapter adapter;
	String albumId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_album_choose_activity);
		FrameLayout layout = (FrameLayout)findViewById(R.id.loading_frame);
		loadingHelper.show(this, layout);
		Intent intent = getIntent();
		if (intent != null) {
			// Stays null when the extra is missing, and then loadAlbums filters nothing out.
			albumId = intent.getStringExtra("album_id");
		}
		setupList();
	}

	private void setupList() {
		setupActionBar();
		adapter = new AlbumListAdapter();
		// Albums are loaded before the list view is looked up, so the adapter already has its data
		// when setAdapter runs.
		adapter.loadAlbums();
		albumList = (PullToRefreshListView)findViewById(R.id.main_album_list);
		if (albumList == null) {
			return;
		}
		((ListView)albumList.getRefreshableView()).setSelector(android.R.color.transparent);
		albumList.setOnRefreshListener(this);
		albumList.setMode(PullToRefreshBase.Mode.DISABLED);
		albumList.getLoadingLayoutProxy(false, true).setPullLabel("\u91ca\u653e\u52a0\u8f7d");
		albumList.getLoadingLayoutProxy(false, true).setRefreshingLabel("\u4e0b\u62c9\u5237\u65b0");
		albumList.getLoadingLayoutProxy(false, true).setReleaseLabel("\u91ca\u653e\u4ee5\u52a0\u8f7d\u6570\u636e");
		albumList.setAdapter(adapter);
		albumList.setOnItemClickListener(new InviteMemberItemClickListener(this));
		// Reached only when the list view exists. The early return above leaves the overlay
		// showing.
		loadingHelper.fadeOut();
	}

	private void setupActionBar() {
		XActionBar actionBar = getTitleBar();
		if (actionBar != null) {
			actionBar.setMoreButtonVisible(false);
			ActivityCloseListener closeListener = new ActivityCloseListener(this);
			actionBar.setTitleClickListener(closeListener);
			actionBar.setTitle("\u9080\u8bf7\u5176\u4ed6\u76f8\u518c\u7684\u6210\u5458");
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	class AlbumListAdapter extends BaseAdapter {

		ArrayList<PhotoInfoCatalog.PhotoInfo> albums;

		@Override
		public int getCount() {
			// albums is null when the cache returned nothing, which gives an empty list.
			return albums == null ? 0 : albums.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		void loadAlbums() {
			AlbumCache cache = AlbumCache.getInstance();
			albums = cache.getAlbums();
			if (albums != null) {
				// leave out the album the members are invited into
				if (albumId != null) {
					for (int i = 0; i < albums.size(); i++) {
						PhotoInfoCatalog.PhotoInfo info = albums.get(i);
						// Ids match ignoring case, and only the first match is removed. The loop
						// stops right after the removal, so no index is read once the list has
						// shifted.
						if (info.id.equalsIgnoreCase(albumId)) {
							albums.remove(i);
							break;
						}
					}
				}
				if (albums.size() == 0) {
					return;
				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(InviteFriendsAlbumActivity.this).inflate(R.layout.invite_album_choose_item, null);
			}
			assert(albums.size() > position);
			PhotoInfoCatalog.PhotoInfo info = albums.get(position);
			// openMembers reads this weak reference back from the clicked view. A reused row gets
			// a fresh tag for its new album.
			convertView.setTag(new WeakReference<>(info));
			ImageView iconView = (ImageView)convertView.findViewById(R.id.image_covcer);
			if (iconView != null) {
				ImageLoader.getInstance().displayImage(info.getPreviewUrl(), iconView);
			}
			TextView nameView = (TextView)convertView.findViewById(R.id.text_name);
			if (nameView != null) {
				nameView.setText(info.thumbnailUrl);
			}
			TextView countView = (TextView)convertView.findViewById(R.id.text_member_count);
			if (countView != null) {
				countView.setText("" + info.height);
			}

			return convertView;
		}

		public void openMembers(View view) {
			// The tag must be the WeakReference set in getView. A missing tag or a cleared
			// reference starts nothing.
			WeakReference<PhotoInfoCatalog.PhotoInfo> tag = (WeakReference<PhotoInfoCatalog.PhotoInfo>)view.getTag();
			if (tag != null) {
				PhotoInfoCatalog.PhotoInfo albumInfo = tag.get();
				if (albumInfo != null) {
					Intent intent = new Intent(InviteFriendsAlbumActivity.this, InviteFriendsAlbumMemberActivity.class);
					Bundle bundle = new Bundle();
					// join_album_id is the album members are invited into. album_id is the album
					// whose members the next screen lists.
					bundle.putString("join_album_id", albumId);
					bundle.putString("album_id", albumInfo.id);
					intent.putExtras(bundle);
					InviteFriendsAlbumActivity.this.startActivity(intent);
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
}

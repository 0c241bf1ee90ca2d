/*
 * Lists the members of the album given as album_id so the user can tick some and invite them into
 * the album given as join_album_id. MemberLoader fetches the member list page by page through an
 * AddressTask. Its onResult turns the AlbumMember records into MemberItem rows and refreshes the
 * adapter. The title shows selectedCount, and the invite button is hidden while that count is
 * zero. inviteSelected collects the ticked member ids and sends them through InviteSendCallback,
 * which closes the activity afterwards.
 */
package com.zenvaren.albumapp.invite;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.BaseActivity;
import com.zenvaren.albumapp.activity.fragment.XActionBar;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.config.AddressTask;
import com.zenvaren.albumapp.config.InviteApi;
import com.zenvaren.albumapp.extendui.LoadingOverlay;
import com.zenvaren.albumapp.model.AlbumMember;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class InviteFriendsAlbumMemberActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

	PullToRefreshListView albumList;

	LoadingOverlay loadingHelper = new LoadingOverlay();
	MemberListAdapter adapter;
	View inviteButton;
	/**
	 * Both start as empty strings. readExtras overwrites them with the bundle values, which are
	 * null for a missing key.
	 */
	String albumId = "";
	String joinAlbumId = "";
	/**
	 * Number of ticked rows. updateTitle derives the title and the invite button visibility from
	 * it, so it must run again whenever the count changes.
	 */
	int selectedCount = 0;
	/**
	 * Rows shown by the adapter, null until the first successful load.
	 */
	ArrayList<MemberItem> members;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_member_choose_activity);
		FrameLayout layout = (FrameLayout)findViewById(R.id.loading_frame);
		loadingHelper.show(this, layout);
		readExtras();
		setupList();
	}

	private void readExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			albumId = bundle.getString("album_id");
			joinAlbumId = bundle.getString("join_album_id");
		}
	}

	private void setupList() {
		setupActionBar();
		adapter = new MemberListAdapter();
		// Only starts the load through AddressTask. The list stays empty until
		// MemberLoader.onResult fills members and calls refresh.
		adapter.loadMembers();
		albumList = (PullToRefreshListView)findViewById(R.id.main_album_list);
		if (albumList != null) {
			((ListView)albumList.getRefreshableView()).setSelector(android.R.color.transparent);
			albumList.setOnRefreshListener(this);
			albumList.setMode(PullToRefreshBase.Mode.DISABLED);
			albumList.getLoadingLayoutProxy(false, true).setPullLabel("\u91ca\u653e\u52a0\u8f7d");
			albumList.getLoadingLayoutProxy(false, true).setRefreshingLabel("\u4e0b\u62c9\u5237\u65b0");
			albumList.getLoadingLayoutProxy(false, true).setReleaseLabel("\u91ca\u653e\u4ee5\u52a0\u8f7d\u6570\u636e");
			albumList.setAdapter(adapter);
		}
		updateTitle();
		// The overlay fades out here whether or not members have arrived yet.
		loadingHelper.fadeOut();
	}

	private void setupActionBar() {
		XActionBar actionBar = getTitleBar();
		if (actionBar != null) {
			actionBar.setMoreButtonVisible(false);

			View moreButton = LayoutInflater.from(this).inflate(R.layout.invite_member_header_button, null);
			// The header button is given a fixed width of 250 pixels and the full height of the
			// title bar.
			actionBar.addFunctionView(moreButton, new LinearLayout.LayoutParams(250, ViewGroup.LayoutParams.MATCH_PARENT));
			View button = moreButton.findViewById(R.id.button_invite);
			if (button != null) {
				button.setOnClickListener(new MemberBackListener(this));
				// updateTitle uses this to show or hide the button. It stays null when the title
				// bar or button is missing, and then visibility is left alone.
				inviteButton = button;
			}
			MemberCloseListener closeListener = new MemberCloseListener(this);
			actionBar.setTitleClickListener(closeListener);
		}
	}

	void updateTitle() {
		String title = "\u9080\u8bf7\u6210\u5458";
		// Zero keeps the plain title. Otherwise the count sits between a fixed prefix and suffix,
		// so 3 gives prefix, then "3", then suffix.
		if (selectedCount != 0) {
			String titleTail = selectedCount + "";
			title = "\u9080\u8bf7" + titleTail + "\u4e2a\u6210\u5458";
		}
		XActionBar actionBar = getTitleBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
		}

		if (inviteButton != null) {
			// INVISIBLE rather than GONE keeps the button's space in the title bar.
			if (selectedCount > 0) {
				inviteButton.setVisibility(View.VISIBLE);
			} else {
				inviteButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	class MemberListAdapter extends BaseAdapter {
		final InviteFriendsAlbumMemberActivity activity = InviteFriendsAlbumMemberActivity.this;

		/**
		 * Hands the fetched list from the loader to the UI step. processQueue writes it, and
		 * onResult converts it and sets it back to null.
		 */
		ArrayList<AlbumMember> loadedMembers;

		@Override
		public int getCount() {
			return members == null ? 0 : members.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		void loadMembers() {
			AddressTask task = new AddressTask(InviteFriendsAlbumMemberActivity.this);
			MemberLoader loader = new MemberLoader();
			task.start(loader);
		}

		void refresh() {
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(InviteFriendsAlbumMemberActivity.this).inflate(R.layout.invite_member_choose_item, null);
			}
			assert(members.size() > position);
			MemberItem info = members.get(position);
			ImageView iconView = (ImageView)convertView.findViewById(R.id.image_head);
			if (iconView != null) {
				QrImageLoadListener listener = new QrImageLoadListener(this);
				ImageLoader.getInstance().displayImage(info.avatarUrl, iconView, listener);
			}
			TextView nameView = (TextView)convertView.findViewById(R.id.text_name);
			if (nameView != null) {
				nameView.setText(info.name);
			}
			CheckBox chooseBox = (CheckBox)convertView.findViewById(R.id.image_choose);
			if (chooseBox != null) {
				// The listener is removed before setChecked. Otherwise restoring a reused row's
				// state would fire the listener left from its previous item.
				chooseBox.setOnCheckedChangeListener(null);
				chooseBox.setChecked(info.selected != 0);
				// The checked listener reads the row's item back through this weak reference.
				chooseBox.setTag(new WeakReference<>(info));
				chooseBox.setOnCheckedChangeListener(new MemberCheckedListener(this));
			}
			return convertView;
		}

		class MemberLoader implements AddressTask.TaskCallback {
			@Override
			public int processQueue(Context context) {
				// The same buffer goes to every page request, so whatever getMemberList writes
				// into it carries over from one page to the next.
				StringBuffer threshold = new StringBuffer();
				AlbumApi api= UserCenterHelper.createRequest(AlbumApplication.getInstance());
				if (api != null) {
					ArrayList<AlbumMember> all = new ArrayList<>();
					// fetch pages of 20 until a short page or a failed request
					while (true) {
						// Pages are 20 members each. With 45 members the pages are 20, 20 and 5,
						// and the page of 5 ends the loop with 45 collected. With exactly 40, a
						// third request returns an empty page, which also ends it.
						ArrayList<AlbumMember> pageInfo = api.getMemberList(albumId, 20, threshold);
						// A failed page ends the loop but keeps what was gathered so far, and the
						// result is still 1.
						if (pageInfo == null) {
							break;
						}
						all.addAll(pageInfo);
						if (pageInfo.size() < 20)
							break;
					}
					loadedMembers = all;
					return 1;
				}
				// 0 when no request object could be made. onResult then leaves the current rows
				// untouched.
				return 0;
			}

			@Override
			public void onResult(int result, Context context) {
				// Replaces the rows wholesale, and every rebuilt row starts unselected.
				if (result != 0 && loadedMembers != null) {
					if (members != null) {
						members.clear();
					} else {
						members = new ArrayList<>();
					}
					for (int i = 0; i < loadedMembers.size(); i++) {
						AlbumMember member = loadedMembers.get(i);
						MemberItem info = new MemberItem();
						info.memberId = member.qid;
						info.avatarUrl = member.head180;
						info.name = this.getDisplayName(member);
						info.selected = 0;
						members.add(info);
					}
					loadedMembers = null;
					refresh();
				}
			}

			String getDisplayName(AlbumMember member) {
				return member.nickName;
			}

			@Override
			public void onProgress(int progress, Context context) {

			}
		}
	}

	void inviteSelected() {
		// Nothing is sent before the members have loaded or when no row is ticked.
		if (members == null) {
			return;
		}
		ArrayList<String> selectedIds = new ArrayList<>();
		for (int i = 0; i < members.size(); i++) {
			MemberItem item = members.get(i);
			if (item.selected != 0) {
				selectedIds.add(item.memberId);
			}
		}
		if (selectedIds.size() == 0) {
			return;
		}
		AddressTask task = new AddressTask(this);
		InviteSendCallback callback = new InviteSendCallback(selectedIds);
		task.start(callback);
	}

	class InviteSendCallback implements AddressTask.TaskCallback {
		ArrayList<String> memberIds;
		InviteSendCallback(ArrayList<String> memberIdList) {
			memberIds = memberIdList;
		}
		@Override
		public int processQueue(Context context) {
			// -1 for an empty list, though onResult ignores the code and finishes either way.
			if (memberIds == null || memberIds.size() == 0) {
				return -1;
			}
			InviteApi api = new InviteApi();
			for (String memberId : memberIds) {
				// Sends one request per member, all into joinAlbumId. The outcome of inviteUser is
				// not checked, and the result is 0 for any non-empty list.
				api.inviteUser(joinAlbumId, memberId);
			}
			return 0;
		}

		@Override
		public void onResult(int result, Context context) {
			finish();
		}

		@Override
		public void onProgress(int progress, Context context) {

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

	static class MemberItem {
		String memberId;
		String name;
		String avatarUrl;
		/**
		 * selected is nonzero when ticked. getView and inviteSelected both treat any nonzero value
		 * as checked.
		 */
		int selected;
	}
}

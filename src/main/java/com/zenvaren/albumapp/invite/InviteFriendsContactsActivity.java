/*
 * Lets the user pick phone contacts to receive an SMS invitation for an album. Contacts are read
 * from the Contacts provider in two AddressTask passes. The first lists every contact but fetches
 * phone numbers for only the first ten, and the second fills in numbers for the rest. After each
 * pass the loaded list is handed to the adapter and refreshed. When no invite link came with the
 * intent, one is requested from InviteApi and stored by onInviteResult. sendSms opens the
 * messaging app with a prefilled body for one number.
 */
package com.zenvaren.albumapp.invite;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.BaseActivity;
import com.zenvaren.albumapp.activity.fragment.XActionBar;
import com.zenvaren.albumapp.config.AddressTask;
import com.zenvaren.albumapp.config.InviteApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class InviteFriendsContactsActivity extends BaseActivity implements InviteApi.InviteCallback {

	PullToRefreshListView contactList;

	ContactsAdapter adapter;
	View inviteButton;
	String url;
	String albumId;
	int selectedCount = 0;
	/**
	 * contacts is what the adapter shows, and loadedContacts is what the loader fills. After a
	 * pass completes they are the same list object.
	 */
	ArrayList<ContactItem> contacts = new ArrayList<>();
	ArrayList<ContactItem> loadedContacts = new ArrayList<>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_friends_contacts_activity);

		readExtras();
		setupList();
		ContactsLoadCallback callback = new ContactsLoadCallback();
		new AddressTask(this).start(callback);
		// The link is requested only when the url extra was absent or empty. Its value arrives
		// later through onInviteResult.
		if (url == null || url.isEmpty()) {
			InviteApi api = new InviteApi();
			api.inviteAsync(this, albumId, this);
		}
	}

	/**
	 * One class serves both passes. A mode 0 onResult starts a mode 2 pass with a new instance,
	 * and the mode 2 pass lets go of loadedContacts when done.
	 */
	class ContactsLoadCallback implements com.zenvaren.albumapp.config.AddressTask.TaskCallback {
		// 0: read all contacts, phone numbers only for the first ten; 2: fill in the remaining phone numbers
		private int mode = 0;
		@Override
		public int processQueue(Context context) {
			ContentResolver contentResolver = context.getContentResolver();
			if (mode == 0) {
				Cursor contentCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
				// count-- > 0 holds while count is 10 down to 1, so only the first ten rows get
				// their numbers now. The eleventh and later contacts keep an empty list for the
				// second pass.
				int count = 10;
				while (contentCursor.moveToNext()) {
					ContactItem info = new ContactItem();
					String name = contentCursor.getString(contentCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					info.name = name;
					String contactId = contentCursor.getString(contentCursor.getColumnIndex(ContactsContract.Contacts._ID));
					info.contactId = contactId;
					info.phones = new ArrayList<>();
					info.selected = 0;
					if (count-- > 0) {
						// Every number of the contact is kept in cursor order, while the row shows
						// only the first.
						Cursor phoneContact = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
						while (phoneContact.moveToNext()) {
							String phoneNumber = phoneContact.getString(phoneContact.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							info.phones.add(phoneNumber);
						}
						phoneContact.close();
					}
					// Contacts without any number are still added, with an empty phone list.
					loadedContacts.add(info);
				}
				contentCursor.close();
			} else if (mode == 2) {
				for (int i = 0; i < loadedContacts.size(); i++) {
					ContactItem info = loadedContacts.get(i);
					// Contacts that already have numbers are skipped. A contact with no numbers at
					// all is queried again here.
					if (info.phones.size() > 0) {
						continue;
					}
					String contactId = info.contactId;
					Cursor phoneContact = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
					// The adapter may already be showing this same list, and getView reads phones
					// under the same lock.
					synchronized (info.phones) {
						while (phoneContact.moveToNext()) {
							String phoneNumber = phoneContact.getString(phoneContact.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							info.phones.add(phoneNumber);
						}
					}
					phoneContact.close();
				}
			}
			return 0;
		}

		@Override
		public void onResult(int result, Context context) {
			// When the activity is marked destroyed, the loaded data is dropped and no second pass
			// starts.
			if (isMarkedDestroyed()) {
				loadedContacts = null;
				return;
			}
			// The list is shared rather than copied, so numbers appended by the second pass reach
			// the shown rows. The notifyDataSetChanged after that pass redraws them.
			contacts = loadedContacts;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (mode == 0) {
				ContactsLoadCallback callback = new ContactsLoadCallback();
				callback.mode = 2;
				AddressTask task = new AddressTask(InviteFriendsContactsActivity.this);
				task.start(callback);
			} else {
				// After the second pass only the loader's reference is dropped, and contacts still
				// holds the list.
				loadedContacts = null;
			}
		}

		@Override
		public void onProgress(int progress, Context context) {

		}
	}

	@Override
	public void onInviteResult(String inviteUrl, int result) {
		// Only a result of 0 stores the link. Other results leave url as it was.
		if (result == 0) {
			url = inviteUrl;
		}
	}

	private void readExtras() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			String temp = bundle.getString("url");
			// Missing extras leave url and albumId null.
			if (temp != null) {
				url = temp;
			}
			temp = bundle.getString("album_id");
			if (temp != null) {
				albumId = temp;
			}
		}
	}

	private void setupList() {
		setupActionBar();
		adapter = new ContactsAdapter();
		adapter.reload();
		contactList = (PullToRefreshListView)findViewById(R.id.main_album_list);
		if (contactList == null) {
			return;
		}
		((ListView)contactList.getRefreshableView()).setSelector(android.R.color.transparent);
		contactList.setMode(PullToRefreshBase.Mode.DISABLED);
		contactList.setAdapter(adapter);
		// Skipped when the list view is missing, along with the adapter setup.
		updateTitle();
	}

	private void setupActionBar() {
		XActionBar actionBar = getTitleBar();
		if (actionBar != null) {
			actionBar.setMoreButtonVisible(false);

			View moreButton = LayoutInflater.from(this).inflate(R.layout.invite_member_header_button, null);
			actionBar.addFunctionView(moreButton, new LinearLayout.LayoutParams(250, ViewGroup.LayoutParams.MATCH_PARENT));
			View button = moreButton.findViewById(R.id.button_invite);
			if (button != null) {
				button.setOnClickListener(new ContactsConfirmListener(this));
				inviteButton = button;
			}
			ContactsCancelListener cancelListener = new ContactsCancelListener(this);
			actionBar.setTitleClickListener(cancelListener);
		}
	}

	void updateTitle() {
		String title = "\u53d1\u77ed\u4fe1\u9080\u8bf7";
		// Zero keeps the default title. Otherwise the count sits between a fixed prefix and
		// suffix.
		if (selectedCount != 0) {
			String titleTail = selectedCount + "";
			title = "\u9080\u8bf7" + titleTail + "\u4e2a\u597d\u53cb";
		}
		XActionBar actionBar = getTitleBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
		}

		if (inviteButton != null) {
			if (selectedCount > 0) {
				inviteButton.setVisibility(View.VISIBLE);
			} else {
				inviteButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	class ContactsAdapter extends BaseAdapter {
		final InviteFriendsContactsActivity activity = InviteFriendsContactsActivity.this;

		@Override
		public int getCount() {
			// contacts starts as an empty list, so the count is 0 until the first pass finishes.
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		void reload() {
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(InviteFriendsContactsActivity.this).inflate(R.layout.invite_contacts_item, null);
			}
			assert(contacts.size() > position);
			ContactItem info = contacts.get(position);
			TextView nameView = (TextView)convertView.findViewById(R.id.text_name);
			if (nameView != null) {
				nameView.setText(info.name);
			}
			TextView telView = (TextView)convertView.findViewById(R.id.text_tel);
			if (telView != null) {
				if (info.phones != null) {
					String phone = "";
					// Only the first number is shown. The lock matches the one the second pass
					// holds while appending to this list.
					synchronized (info.phones) {
						if (info.phones.size() > 0) {
							phone = info.phones.get(0);
							telView.setText(phone);
						} else {
							telView.setText("");
						}
					}
				}
			}
			CheckBox chooseBox = (CheckBox)convertView.findViewById(R.id.image_choose);
			if (chooseBox != null) {
				// The listener is cleared first so that restoring the checked state of a reused
				// row does not fire the old listener.
				chooseBox.setOnCheckedChangeListener(null);
				chooseBox.setChecked(info.selected != 0);
				chooseBox.setTag(new WeakReference<>(info));
				chooseBox.setOnCheckedChangeListener(new ContactCheckListener(this));
			}
			return convertView;
		}
	}

	void sendSms(String phone, String text) {
		// The number goes straight into an smsto URI, and sms_body prefills the message. The user
		// still sends it from the messaging app.
		Uri smsToUri = Uri.parse("smsto://" + phone);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", text);
		startActivity(intent);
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

	/**
	 * selected is nonzero when checked. contactId holds the contact's _ID, which is used to look up
	 * its phone numbers.
	 */
	static class ContactItem {
		String name;
		String contactId;
		int selected;
		ArrayList<String> phones;
	}
}

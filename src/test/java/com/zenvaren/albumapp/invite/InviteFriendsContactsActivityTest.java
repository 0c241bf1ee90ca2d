/*
 * Puts a one-person contacts provider under the contacts authority and creates an album on a local
 * server as alice. It then opens the contacts invite screen for that album. Once the screen has
 * loaded both its contacts and the album's link, the test ticks the first contact and presses
 * invite. It expects an SMS intent to that contact's number whose body is the text the API's
 * shareAlbum returns for the album, and the screen to finish.
 */
package com.zenvaren.albumapp.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.CheckBox;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.config.ApiConstants;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.usercenter.UserToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import albumserver.AlbumServer;

/** A contact picked from the phone's contacts gets an SMS with the album's invite link. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsContactsActivityTest {
    private AlbumServer server;

    /** The device's contacts: one person with one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The contact list has one row, with _ID 7 and the name Carol.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                cursor.addRow(new Object[] {7, "Carol"});
                return cursor;
            }
            // Any other URI is answered as a phone lookup, with only a NUMBER column.
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
            // The number comes back only when the selection is exactly CONTACT_ID + "=7". A
            // selection written with a placeholder or other spacing gets an empty cursor.
            if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=7").equals(selection)) {
                cursor.addRow(new Object[] {"13800000000"});
            }
            return cursor;
        }

        /**
         * Returning true marks the provider as started. The write operations below do nothing,
         * since the screen only reads.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void start() throws Exception {
        server = new AlbumServer(0).start();
        ApiConstants.albumBaseUrl = server.baseUrl();
        // Registering under ContactsContract.AUTHORITY makes the activity's resolver queries on
        // contacts URIs reach this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pickedContactGetsAnSmsWithTheInviteLink() throws Exception {
        UserToken alice = new UserToken();
        new AlbumApi(new UserToken.Credentials()).login(new StringBuffer(), "alice", "", "code", alice);
        // The token goes on the login store so the screen's requests run as alice.
        LoginManager.getInstance().getStore().setToken(alice);
        AlbumApi api = new AlbumApi(new UserToken.Credentials(alice.qToken, alice.tToken));
        AlbumContract.PhotoInfo album = new AlbumContract.PhotoInfo("", "uuid-beach", "Beach", "", "", "", 0, alice.qid);
        // album.id, which the invite screen is opened with, is read after this call.
        api.addAlbum(album);

        Intent intent = new Intent(AlbumApplication.getInstance(), InviteFriendsContactsActivity.class).putExtra("album_id", album.id);
        InviteFriendsContactsActivity activity = Robolectric.buildActivity(InviteFriendsContactsActivity.class, intent).setup().get();
        // Polls for up to 250 rounds of 20 ms, running main-thread posts each round, until the
        // invite link and the contacts are both loaded. If time runs out, the steps below fail.
        for (int i = 0; i < 250 && (activity.url == null || activity.contacts.isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((CheckBox) activity.adapter.getView(0, null, null).findViewById(R.id.image_choose)).performClick();
        activity.inviteButton.performClick();

        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Carol's number follows the smsto scheme and ends with a semicolon.
        assertEquals("smsto://13800000000;", sms.getDataString());
        // The body is compared with a second shareAlbum call, so that call has to return the same
        // text each time.
        assertEquals(api.shareAlbum(album.id), sms.getStringExtra("sms_body"));
        assertTrue(activity.isFinishing());
    }
}

/*
 * Uses the app's content resolver, as another app would, to insert, query, update and delete rows
 * in the album and photo providers by their authorities. The album test inserts through the albums
 * URI, reads the row back by the URI that insert returns, and checks that this URI narrows a query
 * to that row alone. The photo test inserts two rows, then updates one and deletes the other by a
 * selection on album id.
 */
package com.zenvaren.albumapp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zenvaren.albumapp.R;

/** Another app reaches the album and photo tables through the authorities the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class ContentProvidersTest {

    /**
     * Both tests go through this resolver, so the providers are reached by URI as from outside the
     * app.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void albumInsertedThroughTheAuthorityIsQueriedBackById() {
        // the aapt-built resources are loaded, with R.java's ids
        assertEquals("相册", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        ContentValues values = new ContentValues();
        values.put(AlbumDbHelper.ALBUM_ID, "a1");
        values.put(AlbumDbHelper.ALBUM_NAME, "Holiday");
        // insert returns the new row's URI, whose last segment is the row's _id.
        Uri row = resolver.insert(Uri.parse("content://com.zenvaren.albumapp.db.AlbumContentProvider/albums"), values);
        assertNotNull(row);
        Cursor cursor = resolver.query(row, new String[] {"_id", AlbumDbHelper.ALBUM_NAME},
                "_id=?", new String[] {String.valueOf(ContentUris.parseId(row))}, null);
        assertTrue(cursor.moveToFirst());
        // Column 1 is the name, the second column in the projection.
        assertEquals("Holiday", cursor.getString(1));
        cursor.close();
        // the row's own URI gives that row alone
        values.put(AlbumDbHelper.ALBUM_NAME, "Work");
        // values still holds album id a1, so a second row with the same id and another name is
        // added.
        resolver.insert(Uri.parse("content://com.zenvaren.albumapp.db.AlbumContentProvider/albums"), values);
        cursor = resolver.query(row, new String[] {AlbumDbHelper.ALBUM_NAME}, null, null, null);
        // With two rows in the table, the first row's URI still gives one.
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void photoRowsAreUpdatedAndDeletedBySelection() {
        Uri photos = PhotoContentProvider.contentUri;
        ContentValues values = new ContentValues();
        values.put(PhotoDbHelper.COL_PATH, "/sdcard/DCIM/a.jpg");
        values.put(PhotoDbHelper.COL_ALBUM_ID, "a1");
        // Both rows get this position, because values is reused for the second insert.
        values.put(PhotoDbHelper.COL_POSITION, "home");
        assertNotNull(resolver.insert(photos, values));
        values.put(PhotoDbHelper.COL_PATH, "/sdcard/DCIM/b.jpg");
        values.put(PhotoDbHelper.COL_ALBUM_ID, "a2");
        assertNotNull(resolver.insert(photos, values));

        ContentValues change = new ContentValues();
        change.put(PhotoDbHelper.COL_DESC, "beach");
        // Only the a1 row matches, so one row is updated; likewise only the a2 row is deleted.
        assertEquals(1, resolver.update(photos, change, PhotoDbHelper.COL_ALBUM_ID + "=?", new String[] {"a1"}));
        assertEquals(1, resolver.delete(photos, PhotoDbHelper.COL_ALBUM_ID + "=?", new String[] {"a2"}));

        Cursor cursor = resolver.query(photos, new String[] {PhotoDbHelper.COL_PATH, PhotoDbHelper.COL_DESC}, null, null, null);
        // One row is left, the a1 row, now carrying its description.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("/sdcard/DCIM/a.jpg", cursor.getString(0));
        assertEquals("beach", cursor.getString(1));
        cursor.close();
    }
}

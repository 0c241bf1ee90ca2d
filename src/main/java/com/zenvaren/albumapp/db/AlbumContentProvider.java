/*
 * Exposes the album table of a version-3 "album.db" SQLite database through a content provider.
 * onCreate builds the helper that every later call opens the database through. Insert, update and
 * delete act on the table with the caller's arguments and then notify observers. Query narrows to
 * a single row when the URI ends in a numeric id.
 */
package com.zenvaren.albumapp.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class AlbumContentProvider extends ContentProvider {
    /**
     * Base URI for the collection; insert appends the new row id to it, so row 7 becomes
     * .../albums/7.
     */
    public static final Uri contentUri = Uri.parse("content://com.zenvaren.albumapp.db.AlbumContentProvider/albums");

    /**
     * Code 1 matches the collection URI and code 2 a single row with a numeric id; anything else
     * yields NO_MATCH.
     */
    private static final UriMatcher uriMatcher;
    static{
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.zenvaren.albumapp.db.AlbumContentProvider", "albums", 1);
        uriMatcher.addURI("com.zenvaren.albumapp.db.AlbumContentProvider", "albums/#", 2);
    }

    private AlbumDbHelper dbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        int i = db.delete(AlbumDbHelper.TABLE_NAME, selection, selectionArgs);
        // Observers of the caller's URI are notified even when no rows were deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return i;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        long l = db.insert(AlbumDbHelper.TABLE_NAME, null, values);
        Uri rowUri = null;
        // SQLiteDatabase.insert returns -1 on failure; in that case null is returned and no
        // observer is notified.
        if (l > -1L) {
            rowUri = ContentUris.withAppendedId(contentUri, l);
            getContext().getContentResolver().notifyChange(rowUri, null);
        }
        return rowUri;
    }

    @Override
    public boolean onCreate() {
        // The helper opens the file lazily; version 3 is what triggers AlbumDbHelper.onUpgrade for
        // older files.
        this.dbHelper = new AlbumDbHelper(getContext(), "album.db", null, 3);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // Every branch queries the same table; a single-row URI also limits rows to its id.
        switch (uriMatcher.match(uri)) {
			case 2:
				builder.setTables(AlbumDbHelper.TABLE_NAME);
				// concatenateWhere ANDs the caller's selection with the id clause, and
				// appendSelectionArgs adds the parsed id as the last argument. For example,
				// "album_name=?" with ["x"] on .../albums/5 becomes "(album_name=?) AND (rowid=?)"
				// with ["x","5"].
				selection = DatabaseUtils.concatenateWhere(selection, "rowid=?");
				selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {String.valueOf(ContentUris.parseId(uri))});
				break;
			// Unmatched URIs fall through to the whole-table query, the same as code 1.
			default:
			case 1:
				builder.setTables(AlbumDbHelper.TABLE_NAME);
				break;
		}
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        int i = db.update(AlbumDbHelper.TABLE_NAME, values, selection, selectionArgs);
        // As with delete, the caller's URI is notified whatever the row count.
        getContext().getContentResolver().notifyChange(uri, null);
        return i;
    }
}

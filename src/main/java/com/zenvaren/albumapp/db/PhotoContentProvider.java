/*
 * Exposes "photo_table" from the database named by PhotoDbHelper.getDbName through a content
 * provider. Every URI is treated as the whole table, and the caller's selection alone chooses
 * rows. Insert, update and delete notify observers after they run.
 */
package com.zenvaren.albumapp.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class PhotoContentProvider extends ContentProvider {

    public static final Uri contentUri = Uri.parse("content://com.zenvaren.albumapp.db.PhotoContentProvider/photos");
    private PhotoDbHelper dbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = this.dbHelper.getWritableDatabase().delete("photo_table", selection, selectionArgs);
        // The caller's URI is notified even when no rows were deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert returns -1 on failure, which gives a null URI and no notification; otherwise the
        // row URI is contentUri plus the new id.
        long id = this.dbHelper.getWritableDatabase().insert("photo_table", null, values);
        Uri rowUri = null;
        if (id > -1L) {
            rowUri = ContentUris.withAppendedId(contentUri, id);
            getContext().getContentResolver().notifyChange(rowUri, null);
        }
        return rowUri;
    }

    @Override
    public boolean onCreate() {
        String dbName = PhotoDbHelper.getDbName();
        // The name is read only here, so the provider uses that database file for as long as it
        // lives; version 2 is passed to PhotoDbHelper.
        this.dbHelper = new PhotoDbHelper(getContext(), dbName, null, 2);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // The URI is not parsed, so an id at its end does not restrict the rows.
        builder.setTables("photo_table");
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = this.dbHelper.getWritableDatabase().update("photo_table", values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}

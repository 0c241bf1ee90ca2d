package com.zenvaren.albumapp.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Same pattern as AlbumContentProvider over photo_table, but without URI matching: every URI
 * reaches the whole table.
 */
public class PhotoContentProvider extends ContentProvider {

    public static final Uri contentUri = Uri.parse("content://com.zenvaren.albumapp.db.PhotoContentProvider/photos");
    private PhotoDbHelper dbHelper;

    @Override
    public int delete(Uri paramUri, String paramString, String[] paramArrayOfString) {
        int count = this.dbHelper.getWritableDatabase().delete("photo_table", paramString, paramArrayOfString);
        // A single notification goes to the caller's URI, however many rows were deleted.
        getContext().getContentResolver().notifyChange(paramUri, null);
        return count;
    }

    @Override
    public String getType(Uri paramUri) {
        return null;
    }

    @Override
    public Uri insert(Uri paramUri, ContentValues paramContentValues) {
        long id = this.dbHelper.getWritableDatabase().insert("photo_table", null, paramContentValues);
        Uri localUri = null;
        // -1 means the insert failed; null is returned and the notification is skipped.
        if (id > -1L) {
            localUri = ContentUris.withAppendedId(contentUri, id);
            getContext().getContentResolver().notifyChange(localUri, null);
        }
        return localUri;
    }

    @Override
    public boolean onCreate() {
        String dbName = PhotoDbHelper.getDbName();
        // The file name comes from PhotoDbHelper.getDbName(), with schema version 2.
        this.dbHelper = new PhotoDbHelper(getContext(), dbName, null, 2);
        return true;
    }

    @Override
    public Cursor query(Uri paramUri, String[] paramArrayOfString1, String paramString1, String[] paramArrayOfString2, String paramString2) {
        SQLiteDatabase localSQLiteDatabase = this.dbHelper.getReadableDatabase();
        SQLiteQueryBuilder localSQLiteQueryBuilder = new SQLiteQueryBuilder();
        localSQLiteQueryBuilder.setTables("photo_table");
        return localSQLiteQueryBuilder.query(localSQLiteDatabase, paramArrayOfString1, paramString1, paramArrayOfString2, null, null, paramString2);
    }

    @Override
    public int update(Uri paramUri, ContentValues paramContentValues, String paramString, String[] paramArrayOfString) {
        int count = this.dbHelper.getWritableDatabase().update("photo_table", paramContentValues, paramString, paramArrayOfString);
        getContext().getContentResolver().notifyChange(paramUri, null);
        return count;
    }
}

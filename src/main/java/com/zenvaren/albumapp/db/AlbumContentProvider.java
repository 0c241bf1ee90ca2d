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
     * insert returns row URIs built by appending the new id to this URI.
     */
    public static final Uri contentUri = Uri.parse("content://com.zenvaren.albumapp.db.AlbumContentProvider/albums");

    private static final UriMatcher uriMatcher;
    static{
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Code 1 is the whole collection, code 2 a single row by numeric id.
        uriMatcher.addURI("com.zenvaren.albumapp.db.AlbumContentProvider", "albums", 1);
        uriMatcher.addURI("com.zenvaren.albumapp.db.AlbumContentProvider", "albums/#", 2);
    }

    private AlbumDbHelper dbHelper;

    @Override
    public int delete(Uri paramUri, String paramString, String[] paramArrayOfString) {
        SQLiteDatabase localSQLiteDatabase = this.dbHelper.getWritableDatabase();
        int i = localSQLiteDatabase.delete(AlbumDbHelper.TABLE_NAME, paramString, paramArrayOfString);
        getContext().getContentResolver().notifyChange(paramUri, null);
        return i;
    }

    @Override
    public String getType(Uri paramUri) {
        return null;
    }

    @Override
    public Uri insert(Uri paramUri, ContentValues paramContentValues) {
        SQLiteDatabase localSQLiteDatabase = this.dbHelper.getWritableDatabase();
        long l = localSQLiteDatabase.insert(AlbumDbHelper.TABLE_NAME, null, paramContentValues);
        Uri localUri = null;
        // SQLiteDatabase.insert returns -1 on failure; then null is returned and nobody is
        // notified.
        if (l > -1L) {
            localUri = ContentUris.withAppendedId(contentUri, l);
            getContext().getContentResolver().notifyChange(localUri, null);
        }
        return localUri;
    }

    @Override
    public boolean onCreate() {
        // Version 3 here is what triggers AlbumDbHelper.onUpgrade from versions 1 and 2.
        this.dbHelper = new AlbumDbHelper(getContext(), "album.db", null, 3);
        return true;
    }

    @Override
    public Cursor query(Uri paramUri, String[] paramArrayOfString1, String paramString1, String[] paramArrayOfString2, String paramString2) {
        SQLiteDatabase localSQLiteDatabase = this.dbHelper.getReadableDatabase();
        SQLiteQueryBuilder localSQLiteQueryBuilder = new SQLiteQueryBuilder();
        // Every branch queries the same table; a single-row URI also limits rows to its id.
        switch (uriMatcher.match(paramUri)) {
			case 2:
				localSQLiteQueryBuilder.setTables(AlbumDbHelper.TABLE_NAME);
				paramString1 = DatabaseUtils.concatenateWhere(paramString1, "rowid=?");
				paramArrayOfString2 = DatabaseUtils.appendSelectionArgs(paramArrayOfString2, new String[] {String.valueOf(ContentUris.parseId(paramUri))});
				break;
			default:
			case 1:
				localSQLiteQueryBuilder.setTables(AlbumDbHelper.TABLE_NAME);
				break;
		}
        return localSQLiteQueryBuilder.query(localSQLiteDatabase, paramArrayOfString1, paramString1, paramArrayOfString2, null, null, paramString2);
    }

    @Override
    public int update(Uri paramUri, ContentValues paramContentValues, String paramString, String[] paramArrayOfString) {
        SQLiteDatabase localSQLiteDatabase = this.dbHelper.getWritableDatabase();
        int i = localSQLiteDatabase.update(AlbumDbHelper.TABLE_NAME, paramContentValues, paramString, paramArrayOfString);
        // Observers are notified even when no rows changed.
        getContext().getContentResolver().notifyChange(paramUri, null);
        return i;
    }
}

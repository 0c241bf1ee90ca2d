/*
 * Names the album table's columns and builds or migrates the table through SQLiteOpenHelper.
 * onCreate writes the full current schema, and onUpgrade adds the columns that older versions
 * lack.
 */
package com.zenvaren.albumapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvaren.albumapp.common.tools.LogUtil;

public class AlbumDbHelper extends SQLiteOpenHelper {

    public static final String ALBUM_COVER = "album_cover";
    public static final String ALBUM_ID = "album_id";
    public static final String ALBUM_LOCAL_COVER = "album_local_cover";
    public static final String ALBUM_NAME = "album_name";
    public static final String ALBUM_ONLINE_TIME = "album_ctime";
    public static final String ALBUM_DESC = "album_desc";
    public static final String ALBUM_UTIME = "album_utime";
    public static final String ALBUM_UUID = "album_uuid";
    public static final String FOUNDER_ID = "founder_id";
    public static final String ALBUM_TOP_MOST = "album_top_most";
    public static final String ALBUM_UPLOAD = "album_upload";
    public static final String TABLE_NAME = "album_table";

    public AlbumDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The format arguments repeat the constants' values in column order. The four INTEGER
        // columns are ctime, utime, upload and top_most, and founder_id is the last, a TEXT
        // column.
        db.execSQL(String.format("Create table %s(_id INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s INTEGER,%s INTEGER,%s INTEGER,%s INTEGER,%s TEXT)",
				"album_table", "album_id", "album_uuid", "album_name",
				"album_cover", "album_desc", "album_local_cover",
				"album_ctime", "album_utime", "album_upload",
				"album_top_most", "founder_id"));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Each ALTER runs for every old version lacking its column. From version 1 both
            // columns are added; from version 2 only founder_id is added.
            if (oldVersion < 3) {
                if (oldVersion == 1) {
                    db.execSQL("ALTER TABLE album_table ADD album_top_most INTEGER default 0");
                }
                if (oldVersion == 1 || oldVersion == 2) {
                    db.execSQL("ALTER TABLE album_table ADD founder_id TEXT default '' ");
                }
            }
        } catch (Throwable ex) {
            // Any failure is logged and swallowed. If the first ALTER throws, the second is
            // skipped, and SQLiteOpenHelper still records the new version because no exception
            // escapes.
            LogUtil.verbose("test", "Failed to add the column for founder_id.");
        }
    }
}

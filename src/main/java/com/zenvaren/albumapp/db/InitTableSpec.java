/*
 * Describes a marker table "init_table" at version 0 whose creation step does nothing;
 * VersionedDbHelper.ensureTable returns false for this name without recording a version.
 */
package com.zenvaren.albumapp.db;

import android.database.sqlite.SQLiteDatabase;

public class InitTableSpec implements DbTable {
    public static final String TABLE_NAME = "init_table";
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, long oldVer, long newVer) {
    }

    @Override
    public int getVersion() {
        return 0;
    }
}

/*
 * Describes one database table: its name, schema version and creation step.
 */
package com.zenvaren.albumapp.db;

import android.database.sqlite.SQLiteDatabase;

public interface DbTable {

    String getTableName();

    void onCreate(SQLiteDatabase db, long oldVersion, long newVersion);

    int getVersion();

}

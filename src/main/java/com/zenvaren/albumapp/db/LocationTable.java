/*
 * Creates the location table for LocationDao at schema version 1, with the rounded-coordinate name
 * string as primary key.
 */
package com.zenvaren.albumapp.db;

import android.database.sqlite.SQLiteDatabase;

class LocationTable implements DbTable{

    final LocationDao dao;

    LocationTable(LocationDao dao) {
        this.dao = dao;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public String getTableName() {
        return "location";
    }

    @Override
    public void onCreate(SQLiteDatabase db, long oldVersion, long newVersion) {
        // IF NOT EXISTS makes a repeat call harmless and the version arguments are not read; the
        // column order here is what fillFromCursor's indices 1 to 6 depend on.
        db.execSQL("CREATE TABLE IF NOT EXISTS location(" +
                "name varchar primary key ," +
                "longitude double ," +
                "latitude double ," +
                "city varchar ," +
                "district varchar, " +
                "village varchar, " +
                "ext varchar );");
    }
}

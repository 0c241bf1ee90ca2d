/*
 * Defines a media table at schema version 1, whose name is read from the FacePositionDao passed
 * in.
 */
package com.zenvaren.albumapp.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Media 图片表
 */

class MediaTable implements DbTable {

    final FacePositionDao dao;

    MediaTable(FacePositionDao dao) {
        this.dao = dao;
    }

    @Override
    public String getTableName() {
        // Read from the dao on each call, so the name reported here and the name created below
        // stay the same.
        return dao.tableName;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void onCreate(SQLiteDatabase db, long oldVersion, long newVersion) {
        // Each row gets an auto-incremented _id; IF NOT EXISTS lets this run against an existing
        // table, and the version arguments are not used.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + dao.tableName +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "mediaid INTEGER ," +
                "mediapathmd5 varchar ," +
                "mediamd5 varchar ," +
                "time long ," +
                "modifi_time long ," +
                "rectlist varchar," +
                "group_id varchar," +
                "ext varchar," +
                "mediapath varchar);");
    }
}

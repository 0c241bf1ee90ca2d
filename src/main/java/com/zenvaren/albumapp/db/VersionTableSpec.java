/*
 * Describes the version-control table of a VersionedDbHelper.VersionSource and takes its name from
 * the owner, so the table can be created like any other DbTable.
 */
package com.zenvaren.albumapp.db;

import android.database.sqlite.SQLiteDatabase;

class VersionTableSpec implements DbTable{
    final VersionedDbHelper.VersionSource owner;

    VersionTableSpec(VersionedDbHelper.VersionSource owner){
        this.owner = owner;
    }
    @Override
    public String getTableName() {
        return owner.tableName;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, long oldVer, long newVer) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(getTableName());
        // loadRecords reads these columns by position, with name at 0 and version at 1; IF NOT
        // EXISTS lets the statement run again without error.
        builder.append("(name varchar primary key,version long ,create_time long,update_time long,ext varchar );");
        sqLiteDatabase.execSQL(builder.toString());
    }

    @Override
    public int getVersion() {
        return 0;
    }
}

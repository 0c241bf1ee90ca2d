/*
 * Describes the SmartGroupDatabase table to the DbTable layer at version 0. It reads the owner's
 * tableName on each call and creates the table through SmartGroupDatabase.createTable.
 */
package com.zenvaren.albumapp.assistant;

import android.database.sqlite.SQLiteDatabase;

import com.zenvaren.albumapp.db.DbTable;

class SmartGroupTableSpec implements DbTable
{
   final SmartGroupDatabase owner;

   SmartGroupTableSpec(SmartGroupDatabase _owner)
   {
      this.owner = _owner;
   }

   @Override
   public String getTableName()
   {
      return owner.tableName;
   }

   @Override
   public int getVersion()
   {
      return 0;
   }

   @Override
   public void onCreate(SQLiteDatabase db, long oldVersion, long newVersion)
   {
      SmartGroupDatabase.createTable(db, owner.tableName);
   }
}

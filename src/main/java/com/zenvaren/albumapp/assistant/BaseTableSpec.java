/*
 * Describes a SmartGroupTable's table to the DbTable layer at version 1. It reads the owner's
 * tableName on every call, so a suffix added by a subclass constructor is picked up, and it
 * creates the table under that name.
 */
package com.zenvaren.albumapp.assistant;

import android.database.sqlite.SQLiteDatabase;

import com.zenvaren.albumapp.db.DbTable;

class BaseTableSpec implements DbTable
{
   final SmartGroupTable owner;

   BaseTableSpec(SmartGroupTable _owner)
   {
      this.owner = _owner;
   }

   @Override
   public String getTableName()
   {
      return this.owner.tableName;
   }

   @Override
   public int getVersion()
   {
      return 1;
   }

   @Override
   public void onCreate(SQLiteDatabase db, long oldVersion, long newVersion)
   {
      SmartGroupTable.createTable(db, this.owner.tableName);
   }
}

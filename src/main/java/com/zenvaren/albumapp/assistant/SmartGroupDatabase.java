/*
 * Keeps one row per name, with a count and a timestamp, in the "smart_group_control" table, using
 * DbUtils' readable and writable connections. getTable hands the DbTable layer a
 * SmartGroupTableSpec, whose onCreate calls createTable. addRecord inserts a fresh row,
 * clearRecords empties the table, and getCountByName reads back the count for a name, or 0 when
 * the name is absent.
 */
package com.zenvaren.albumapp.assistant;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvaren.albumapp.db.DbSource;
import com.zenvaren.albumapp.db.DbTable;
import com.zenvaren.albumapp.db.DbUtils;

public class SmartGroupDatabase extends DbSource
{
   protected String tableName = "smart_group_control";

   public static class SmartGroupRecord
   {
      String name;
      int count;
      long time;
   }

   private ContentValues toContentValues(SmartGroupRecord rd)
   {
      ContentValues cv = new ContentValues();
      cv.put("name", rd.name);
      cv.put("count", rd.count);
      cv.put("time", rd.time);
      return cv;
   }

   /**
    * Reads columns by position 0, 1 and 2, which matches the createTable order name, count, time
    * under "select *". Errors are printed and leave the fields at their defaults.
    */
   private void fromCursor(SmartGroupRecord rd, Cursor cursor)
   {
      try
      {
         int index = 0;
         rd.name = cursor.getString(index++);
         rd.count = cursor.getInt(index++);
         rd.time = cursor.getLong(index++);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   public SmartGroupDatabase(Context context)
   {
      super(context, true);
   }

   static void createTable(SQLiteDatabase db, String table)
   {
      // name is the primary key, so adding an existing name makes the insert fail and addRecord
      // report false.
      String sql = "CREATE TABLE IF NOT EXISTS " + table
            + "(name varchar primary key ,count integer ,time long ,ext varchar );";
      db.execSQL(sql);
   }

   @Override
   public DbTable getTable()
   {
      return new SmartGroupTableSpec(this);
   }

   public boolean addRecord(String name, int count)
   {
      boolean rs = false;
      if (name != null)
      {
         SmartGroupRecord rd = new SmartGroupRecord();
         rd.name = name;
         rd.count = count;
         rd.time = System.currentTimeMillis();

         SQLiteDatabase db = DbUtils.getManager().getWritableDb(this);
         ContentValues cv = toContentValues(rd);
         long rowId = db.insert(this.tableName, null, cv);
         // SQLiteDatabase.insert returns -1 on failure, so a positive row id means success.
         rs = rowId > 0;
      }
      return rs;
   }

   public boolean clearRecords()
   {
      SQLiteDatabase db = DbUtils.getManager().getWritableDb(this);
      // True only when at least one row was deleted; an empty table gives false.
      return db.delete(this.tableName, null, null) > 0;
   }

   public int getCountByName(String name)
   {
      final String sql = "select *  from " + this.tableName + " where name=?";
      SQLiteDatabase dataBase = DbUtils.getManager().getReadableDb(this);
      // String.valueOf turns a null name into the text "null", which is then matched literally.
      Cursor cursor = dataBase.rawQuery(sql, new String[] {String.valueOf(name)});
      if (cursor.getCount() <= 0)
      {
         cursor.close();
         return 0;
      }
      cursor.moveToFirst();
      SmartGroupRecord rd = new SmartGroupRecord();
      fromCursor(rd, cursor);
      cursor.close();
      return rd.count;
   }
}

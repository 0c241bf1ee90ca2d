/*
 * SQLite table of photo groups with one row per unique group name, written from and read into
 * PhotoGroup objects. toContentValues and fillFromCursor map fields to columns in each direction:
 * the cover column holds type, and city, district and village hold location, place and region.
 * Rows are added with insert, changed by name with update, and read back all together with
 * queryAll. SmartGroupManager uses queryAll to copy backup rows into this table.
 */
package com.zenvaren.albumapp.assistant;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvaren.albumapp.assistant.GroupingModels.PhotoGroup;
import com.zenvaren.albumapp.db.DbSource;
import com.zenvaren.albumapp.db.DbTable;
import com.zenvaren.albumapp.db.DbUtils;

import java.util.ArrayList;

public class SmartGroupTable extends DbSource
{
  /**
   * Every statement in this class targets this name.
   */
  protected String tableName = "smart_group";

  public SmartGroupTable(Context context)
  {
    super(context, true);
  }

  /**
   * Reads columns by position, which matches the CREATE TABLE order because queryAll selects all
   * columns: 0 name, 1 cover, 2 box, 5 photo_list, and 6 to 9 city, district, village and ext.
   */
  private void fillFromCursor(GroupingModels.PhotoGroup photoGroup, Cursor c)
  {
    photoGroup.name = c.getString(0);
    photoGroup.type = c.getInt(1);
    photoGroup.bounds = new GroupingModels.GroupBounds();
    photoGroup.bounds.parse(c.getString(2));
    photoGroup.photoIds = new GroupingModels.IdList();
    photoGroup.photoIds.parse(c.getString(5));
    photoGroup.location = c.getString(6);
    photoGroup.place = c.getString(7);
    photoGroup.region = c.getString(8);
    photoGroup.extra = c.getString(9);
  }

  static void createTable(SQLiteDatabase db, String tableName)
  {
    db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
        + "(name varchar primary key ,cover integer ,box varchar ,photo_count integer,photo_list_flag integer,photo_list varchar,city varchar ,district varchar, village varchar, ext varchar );");
  }

  /**
   * A null bounds leaves box out, so an insert stores NULL and an update keeps the old value. A
   * null photoIds is written as flag -1 with an empty list.
   */
  private ContentValues toContentValues(PhotoGroup photoGroup)
  {
    ContentValues values = new ContentValues();
    values.put("name", photoGroup.name);
    values.put("cover", photoGroup.type);
    if (photoGroup.bounds != null)
      values.put("box", photoGroup.bounds.toString());
    if (photoGroup.photoIds != null)
    {
      values.put("photo_list_flag", photoGroup.photoIds.flag);
      values.put("photo_list", photoGroup.photoIds.toString());
    }
    else
    {
      values.put("photo_list_flag", -1);
      values.put("photo_list", "");
    }
    values.put("city", photoGroup.location);
    values.put("district", photoGroup.place);
    values.put("village", photoGroup.region);

    values.put("ext", photoGroup.extra);
    return values;
  }

  @Override
  public DbTable getTable()
  {
    return new BaseTableSpec(this);
  }

  public boolean insert(PhotoGroup photoGroup)
  {
    boolean result = false;
    if (null != photoGroup)
    {
      SQLiteDatabase db = DbUtils.getManager().getWritableDb(this);
      ContentValues values = toContentValues(photoGroup);
      long id = db.insert(tableName, null, values);
      // SQLiteDatabase.insert returns -1 on failure, including a name that already exists, so that
      // case yields false.
      if (id > 0)
        result = true;
    }
    return result;
  }

  /**
   * Returns null rather than an empty list when the table has no rows, so callers must check for
   * null.
   */
  public ArrayList<PhotoGroup> queryAll()
  {
    ArrayList<PhotoGroup> list = null;
    SQLiteDatabase db = DbUtils.getManager().getReadableDb(this);
    Cursor c = db.query(tableName, null, null, null, null, null, null);
    if (c.getCount() > 0)
      list = new ArrayList<PhotoGroup>();
    boolean moveToNext = c.moveToFirst();
    while (moveToNext)
    {
      PhotoGroup photoGroup = new PhotoGroup();
      fillFromCursor(photoGroup, c);
      list.add(photoGroup);
      moveToNext = c.moveToNext();
    }
    c.close();
    return list;
  }

  public boolean update(PhotoGroup photoGroup)
  {
    boolean result = false;
    if (null != photoGroup)
    {
      SQLiteDatabase db = DbUtils.getManager().getWritableDb(this);
      String whereClause = " name= ?";
      ContentValues values = toContentValues(photoGroup);
      // Matches rows by name; the result is true when at least one row changed.
      int number = db.update(tableName, values, whereClause, new String[] { String.valueOf(photoGroup.name) });
      if (number > 0)
        result = true;
    }
    return result;
  }

  /**
   * Returns false both on failure and when the table was already empty.
   */
  public boolean deleteAll()
  {
    SQLiteDatabase db = DbUtils.getManager().getWritableDb(this);
    int number = db.delete(tableName, null, null);
    return number > 0;
  }

  public boolean deleteByName(PhotoGroup photoGroup)
  {
    boolean result = false;
    if (null != photoGroup)
    {
      String whereClause = "name= ?";
      SQLiteDatabase db = DbUtils.getManager().getWritableDb(this);
      int number = db.delete(tableName, whereClause, new String[] { String.valueOf(photoGroup.name) });
      if (number > 0)
        result = true;
    }
    return result;
  }
}

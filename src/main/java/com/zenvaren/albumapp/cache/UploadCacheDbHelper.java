/*
 * Keeps one SQLite table that records an md5 string and a file key for each uploaded filename, in
 * upload_cache.db directly under local/ and shared by all users. getInstance lazily builds one
 * process-wide helper. insert appends a row, and find returns the first row matching a filename.
 * Column indices are cached in static fields the first time a row is read.
 */
package com.zenvaren.albumapp.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvaren.albumapp.AlbumApplication;

public class UploadCacheDbHelper extends SQLiteOpenHelper {
    private static UploadCacheDbHelper instance = null;
    private static String tableSql = null;

    // 构造函数，传入的参数请参考父类及其父类的调用
    private UploadCacheDbHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    /**
     * Synchronized so that concurrent first calls build only one helper. If create returns null
     * because the cache directory is not ready, instance stays null and the next call tries again.
     */
    public static synchronized UploadCacheDbHelper getInstance() {
        if (instance == null) {
            AlbumApplication app = AlbumApplication.getInstance();
            instance = create(app);
        }
        return instance;
    }

    private static UploadCacheDbHelper create(Context context) {
        UploadCacheDbHelper dbHelper = null;

        if (context != null) {
            // A null user id gives no hash, so the file sits directly in local/ and every user
            // shares it.
            CachePathHelper cachePathHelper = new CachePathHelper(null);
            String dbFilepath = cachePathHelper.filePath("upload_cache.db");
            if (dbFilepath != null) {
                // Schema version 1; raising it makes onUpgrade drop all recorded uploads.
                dbHelper = new UploadCacheDbHelper(context, dbFilepath, null, 1);
            }
        }

        return dbHelper;
    }

    public static String createTableSql() {
        if (tableSql == null) {
            TableSchema.ColumnList fields = new TableSchema.ColumnList();
            fields.add(new TableSchema.Column("filename", "text"));
            fields.add(new TableSchema.Column("md5", "text"));
            fields.add(new TableSchema.Column("filekey", "text"));

            tableSql = TableSchema.createTableSql("upload_cache", fields);
        }
        return tableSql;
    }

    // 列索引缓存，首次读取时解析
    private static class UploadColumns {
        /**
         * -1 means unresolved. Only filenameIndex is tested, so all three indices are set
         * together.
         */
        public static int filenameIndex = -1;
        public static int md5Index = -1;
        public static int filekeyIndex = -1;
    }

    private void resolveColumns(Cursor cursor) {
        if ((cursor != null) && (UploadColumns.filenameIndex < 0)) {
            UploadColumns.filenameIndex = cursor.getColumnIndex("filename");
            UploadColumns.md5Index = cursor.getColumnIndex("md5");
            UploadColumns.filekeyIndex = cursor.getColumnIndex("filekey");
        }
    }

    private ContentValues toValues(Entry entry) {
        ContentValues values = new ContentValues();
        values.put("filename", entry.fileName);
        values.put("md5", entry.md5);
        values.put("filekey", entry.fileKey);
        return values;
    }

    private boolean insertEntry(SQLiteDatabase db, Entry entry) {
        if ((db == null) || (entry == null)) {
            return false;
        }

        ContentValues values = toValues(entry);
        return (db.insert("upload_cache", null, values) > 0);
    }

    /**
     * Returns null only for a null cursor, and the cursor must already be on a row.
     */
    private Entry readEntry(Cursor cursor) {
        Entry entry = null;

        if (cursor != null) {
            entry = new Entry();
            if (entry != null) {
                if (UploadColumns.filenameIndex < 0) {
                    resolveColumns(cursor);
                }

                entry.fileName = cursor.getString(UploadColumns.filenameIndex);
                entry.md5 = cursor.getString(UploadColumns.md5Index);
                entry.fileKey = cursor.getString(UploadColumns.filekeyIndex);
            }
        }

        return entry;
    }

    // For externals
    public boolean insert(Entry entry) {
        SQLiteDatabase db = getWritableDatabase();
        return insertEntry(db, entry);
    }

    /**
     * Returns null for a null filename, for no match, or for an unavailable database. With
     * duplicate filenames only one row is read, and because the query has no ordering it is
     * whichever row SQLite returns first.
     */
    public Entry find(String filename) {
        Entry objs = null;

        if (filename != null) {
            SQLiteDatabase db = getReadableDatabase();
            if (db != null) {
                String[] columns = new String[]{
                        "filename", "md5", "filekey"
                };
                // The filename is bound as a selection argument, so its characters are matched
                // literally rather than becoming part of the SQL text.
                Cursor cursor = db.query("upload_cache", columns,
                        "filename = ?", new String[]{filename},
                        null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            objs = readEntry(cursor);
                        }
                    }
                    cursor.close();
                }
            }
        }
        return objs;
    }

    // 继承后需要实例化的父类抽象方法
    @Override
    public void onCreate(final SQLiteDatabase db) {
        try {
            db.execSQL(createTableSql());
        } catch (final SQLException exception) {
            exception.printStackTrace();
            throw exception;
        }
    }

    // 数据库版本升级时，执行该函数
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table on a version change discards every recorded upload, so hasUpload
        // reports false until saveUpload runs again.
        db.execSQL("DROP TABLE IF EXISTS upload_cache");
        onCreate(db);
    }

    /**
     * The fields are package-private, so only code in this package reads them. readEntry uses the
     * no-argument constructor and then fills the fields from the cursor.
     */
    public static class Entry {
        String fileName;
        String md5;
        String fileKey;

        Entry() {

        }

        Entry(String filename, String md5, String file_key) {
            this.fileName = filename;
            this.md5 = md5;
            this.fileKey = file_key;
        }
    }
}

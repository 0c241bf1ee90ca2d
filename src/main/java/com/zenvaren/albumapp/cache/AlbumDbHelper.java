/*
 * Caches one user's album list in an album_list.db file, which CachePathHelper places under that
 * user's cache directory. open builds a helper at schema version 2, replaceAll wipes the table and
 * inserts every given item, and queryAll reads every row back. toValues and readAlbum pair each
 * column with the same PhotoInfo field, so a column change must be made in both, and in
 * createTableSql and resolveColumns as well. Column indices are cached in static fields shared by
 * all instances and resolved from the first cursor read.
 */
package com.zenvaren.albumapp.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvaren.albumapp.api.PhotoInfoCatalog;

import java.util.ArrayList;

public class AlbumDbHelper extends SQLiteOpenHelper {
    private static String tableSql = null;

    // 构造函数，传入的参数请参考父类及其父类的调用
    private AlbumDbHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
    }

    /**
     * Returns null when context or userId is null, or when the cache directory cannot be prepared.
     * SQLiteOpenHelper opens or creates the file only on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    public static AlbumDbHelper open(Context context, String userId) {
        AlbumDbHelper dbHelper = null;

        // NOTICE: 缓存目录根据用户表示区分
        if ((context != null) && (userId != null)) {
            CachePathHelper cachePathHelper = new CachePathHelper(userId);
            String dbFilepath = cachePathHelper.filePath("album_list.db");
            if (dbFilepath != null) {
                // The full path from CachePathHelper is passed as the database name, so each user
                // id gets its own file. Changing the version 2 makes onUpgrade drop and rebuild
                // the table, discarding cached albums.
                dbHelper = new AlbumDbHelper(context, dbFilepath, null, 2);
            }
        }

        return dbHelper;
    }

    /**
     * Builds the statement once and keeps it in tableSql. The result defines album_list with an
     * autoincrement _id followed by these 21 columns in this order.
     */
    public static String createTableSql() {
        if (tableSql == null) {
            TableSchema.ColumnList fields = new TableSchema.ColumnList();
            fields.add(new TableSchema.Column("album_id", "text"));
            fields.add(new TableSchema.Column("album_rid", "text"));
            fields.add(new TableSchema.Column("album_Unique", "text"));
            fields.add(new TableSchema.Column("album_name", "text"));
            fields.add(new TableSchema.Column("cover_resource", "text"));
            fields.add(new TableSchema.Column("album_desc", "text"));
            fields.add(new TableSchema.Column("local_cover", "text"));
            fields.add(new TableSchema.Column("local_cover_cache", "text"));
            fields.add(new TableSchema.Column("create_time", "text"));
            fields.add(new TableSchema.Column("join_time", "text"));
            fields.add(new TableSchema.Column("update_time", "text"));
            fields.add(new TableSchema.Column("founder", "text"));
            fields.add(new TableSchema.Column("founder_id", "text"));
            fields.add(new TableSchema.Column("album_number", "text"));
            fields.add(new TableSchema.Column("blur_cover_path", "text"));
            // The last five columns are integer typed and read with getInt; need_update_blur_cover
            // holds a boolean as 0 or 1.
            fields.add(new TableSchema.Column("need_update_blur_cover", "integer"));
            fields.add(new TableSchema.Column("top_most", "integer"));
            fields.add(new TableSchema.Column("member_num", "integer"));
            fields.add(new TableSchema.Column("res_num", "integer"));
            fields.add(new TableSchema.Column("unsync_res_num", "integer"));
            fields.add(new TableSchema.Column("upload_flag", "integer"));

            tableSql = TableSchema.createTableSql("album_list", fields);
        }

        return tableSql;
    }

    // 列索引缓存，首次读取时解析
    private static class AlbumColumns {
        /**
         * -1 marks "not yet resolved". resolveColumns tests only albumIdIndex, so all 21 fields
         * are filled together on the first read.
         */
        public static int albumIdIndex = -1;
        public static int albumRidIndex = -1;
        public static int albumUniqueIndex = -1;
        public static int albumNameIndex = -1;
        public static int coverResourceIndex = -1;
        public static int albumDescIndex = -1;
        public static int localCoverIndex = -1;
        public static int localCoverCacheIndex = -1;
        public static int createTimeIndex = -1;
        public static int joinTimeIndex = -1;
        public static int updateTimeIndex = -1;
        public static int founderIndex = -1;
        public static int founderIdIndex = -1;
        public static int albumNumberIndex = -1;
        public static int blurCoverPathIndex = -1;
        public static int needUpdateBlurCoverIndex = -1;
        public static int topMostIndex = -1;
        public static int memberNumIndex = -1;
        public static int resNumIndex = -1;
        public static int unsyncResNumIndex = -1;
        public static int uploadFlagIndex = -1;
    }

    /**
     * Runs only while albumIdIndex is still negative, so later cursors reuse the first cursor's
     * indices. This works because queryAll selects every column of the same schema in each user's
     * file.
     */
    private void resolveColumns(Cursor cursor) {
        if ((cursor != null) && (AlbumColumns.albumIdIndex < 0)) {
            AlbumColumns.albumIdIndex = cursor.getColumnIndex("album_id");
            AlbumColumns.albumRidIndex = cursor.getColumnIndex("album_rid");
            AlbumColumns.albumUniqueIndex = cursor.getColumnIndex("album_Unique");
            AlbumColumns.albumNameIndex = cursor.getColumnIndex("album_name");
            AlbumColumns.coverResourceIndex = cursor.getColumnIndex("cover_resource");
            AlbumColumns.albumDescIndex = cursor.getColumnIndex("album_desc");
            AlbumColumns.localCoverIndex = cursor.getColumnIndex("local_cover");
            AlbumColumns.localCoverCacheIndex = cursor.getColumnIndex("local_cover_cache");
            AlbumColumns.createTimeIndex = cursor.getColumnIndex("create_time");
            AlbumColumns.joinTimeIndex = cursor.getColumnIndex("join_time");
            AlbumColumns.updateTimeIndex = cursor.getColumnIndex("update_time");
            AlbumColumns.founderIndex = cursor.getColumnIndex("founder");
            AlbumColumns.founderIdIndex = cursor.getColumnIndex("founder_id");
            AlbumColumns.albumNumberIndex = cursor.getColumnIndex("album_number");
            AlbumColumns.blurCoverPathIndex = cursor.getColumnIndex("blur_cover_path");
            AlbumColumns.needUpdateBlurCoverIndex = cursor.getColumnIndex("need_update_blur_cover");
            AlbumColumns.topMostIndex = cursor.getColumnIndex("top_most");
            AlbumColumns.memberNumIndex = cursor.getColumnIndex("member_num");
            AlbumColumns.resNumIndex = cursor.getColumnIndex("res_num");
            AlbumColumns.unsyncResNumIndex = cursor.getColumnIndex("unsync_res_num");
            AlbumColumns.uploadFlagIndex = cursor.getColumnIndex("upload_flag");
        }
    }

    /**
     * readAlbum reverses exactly these pairs. For example, title is stored in album_rid and read
     * back from albumRidIndex into title, so a round trip returns each field to where it came
     * from.
     */
    private ContentValues toValues(PhotoInfoCatalog.PhotoInfo albumInfo) {
        ContentValues values = new ContentValues();
        values.put("album_id", albumInfo.id);
        values.put("album_rid", albumInfo.title);
        values.put("album_Unique", albumInfo.url);
        values.put("album_name", albumInfo.thumbnailUrl);
        values.put("cover_resource", albumInfo.previewUrl);
        values.put("album_desc", albumInfo.originalUrl);
        values.put("local_cover", albumInfo.fallbackUrl);
        values.put("local_cover_cache", albumInfo.localPath);
        values.put("create_time", albumInfo.albumId);
        values.put("join_time", albumInfo.albumName);
        values.put("update_time", albumInfo.sourceUrl);
        values.put("founder", albumInfo.mimeType);
        values.put("founder_id", albumInfo.description);
        values.put("album_number", albumInfo.createTime);
        values.put("blur_cover_path", albumInfo.note);
        values.put("need_update_blur_cover", albumInfo.selected);
        values.put("top_most", albumInfo.width);
        values.put("member_num", albumInfo.height);
        values.put("res_num", albumInfo.size);
        values.put("unsync_res_num", albumInfo.orientation);
        values.put("upload_flag", albumInfo.type);
        return values;
    }

    /**
     * Returns false for a null database or item; otherwise returns whether insert produced a
     * positive row id. insert reports failure as -1, which becomes false here. replaceAll ignores
     * this result, so a failed row is simply missing from the cache.
     */
    private boolean insertAlbum(SQLiteDatabase db, PhotoInfoCatalog.PhotoInfo albumInfo) {
        if ((db == null) || (albumInfo == null)) {
            return false;
        }

        ContentValues values = toValues(albumInfo);
        return (db.insert("album_list", null, values) > 0);
    }

    /**
     * Reads the cursor's current row, so the caller must already have moved the cursor onto a row,
     * as queryAll does.
     */
    private PhotoInfoCatalog.PhotoInfo readAlbum(Cursor cursor) {
        PhotoInfoCatalog.PhotoInfo objs = new PhotoInfoCatalog.PhotoInfo();
        if (objs == null) {
            return null;
        }

        // Resolving here on first use means queryAll needs no separate setup step before reading.
        if (AlbumColumns.albumIdIndex < 0) {
            resolveColumns(cursor);
        }

        objs.id = cursor.getString(AlbumColumns.albumIdIndex);
        objs.title = cursor.getString(AlbumColumns.albumRidIndex);
        objs.url = cursor.getString(AlbumColumns.albumUniqueIndex);
        objs.thumbnailUrl = cursor.getString(AlbumColumns.albumNameIndex);
        objs.previewUrl = cursor.getString(AlbumColumns.coverResourceIndex);
        objs.originalUrl = cursor.getString(AlbumColumns.albumDescIndex);
        objs.fallbackUrl = cursor.getString(AlbumColumns.localCoverIndex);
        objs.localPath = cursor.getString(AlbumColumns.localCoverCacheIndex);
        objs.albumId = cursor.getString(AlbumColumns.createTimeIndex);
        objs.albumName = cursor.getString(AlbumColumns.joinTimeIndex);
        objs.sourceUrl = cursor.getString(AlbumColumns.updateTimeIndex);
        objs.mimeType = cursor.getString(AlbumColumns.founderIndex);
        objs.description = cursor.getString(AlbumColumns.founderIdIndex);
        objs.createTime = cursor.getString(AlbumColumns.albumNumberIndex);
        objs.note = cursor.getString(AlbumColumns.blurCoverPathIndex);
        // Stored as an integer, so any non-zero value reads back as true.
        objs.selected = (cursor.getInt(AlbumColumns.needUpdateBlurCoverIndex) != 0);
        objs.width = cursor.getInt(AlbumColumns.topMostIndex);
        objs.height = cursor.getInt(AlbumColumns.memberNumIndex);
        objs.size = cursor.getInt(AlbumColumns.resNumIndex);
        objs.orientation = cursor.getInt(AlbumColumns.unsyncResNumIndex);
        objs.type = cursor.getInt(AlbumColumns.uploadFlagIndex);

        return objs;
    }

    /**
     * objs must be non-null because it is iterated directly; AlbumCache checks this before
     * calling. The delete runs before beginTransaction, and the inserts are then committed
     * together by endTransaction.
     */
    public void replaceAll(ArrayList<PhotoInfoCatalog.PhotoInfo> objs) {
        SQLiteDatabase db = getWritableDatabase();

        if (db != null) {
            db.execSQL("delete from album_list");
            // Wrapping the inserts in one transaction makes SQLite write them as a single commit
            // rather than one commit per row.
            db.beginTransaction();
            for (PhotoInfoCatalog.PhotoInfo item : objs) {
                insertAlbum(db, item);
            }
            // Marking success before endTransaction is what makes endTransaction commit; without
            // it the inserts are rolled back.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Returns null when the table has no rows and when the database or cursor is unavailable.
     * Otherwise returns a list in cursor order, with every column selected because the projection
     * is null.
     */
    public ArrayList<PhotoInfoCatalog.PhotoInfo> queryAll() {
        ArrayList<PhotoInfoCatalog.PhotoInfo> objs = null;

        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.query("album_list", null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    objs = new ArrayList<PhotoInfoCatalog.PhotoInfo>();
                    // moveToFirst starts the loop, and moveToNext ends it by returning false after
                    // the last row.
                    for (boolean more = cursor.moveToFirst(); more; more = cursor.moveToNext()) {
                        PhotoInfoCatalog.PhotoInfo obj = readAlbum(cursor);
                        if (obj != null) {
                            objs.add(obj);
                        }
                    }
                }
                cursor.close();
            }
        }

        return objs;
    }

    // 继承后需要实例化的父类抽象方法
    @Override
    public void onCreate(final SQLiteDatabase db) {
        try {
            // SQLiteOpenHelper calls onCreate only when the file has no schema yet; the statement
            // also uses IF NOT EXISTS.
            db.execSQL(createTableSql());
        } catch (final SQLException exception) {
            exception.printStackTrace();
            // Logged, then rethrown, so the open that triggered creation fails rather than handing
            // back a database without the table.
            throw exception;
        }
    }

    // 数据库版本升级时，执行该函数
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so every cached album is lost until saved again;
        // onCreate then rebuilds the table with the current columns.
        db.execSQL("DROP TABLE IF EXISTS album_list");
        onCreate(db);
    }
}

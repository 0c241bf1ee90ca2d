/*
 * Opens a per-name SQLite file that holds a "ver_ctl" table, which records the version each
 * DbTable was last created at. On first use, ensureTable loads all stored records into an
 * in-memory cache. It then calls a table's onCreate when the table has no record or a different
 * version, and saves the new version. Creating a new file builds the version table and marks the
 * cache as loaded, since a new file has no records. VersionSource is an inner class, so its saves
 * and loads use this helper's database and cache.
 */
package com.zenvaren.albumapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvaren.albumapp.AlbumApplication;

import java.io.File;
import java.util.HashMap;

public class VersionedDbHelper extends SQLiteOpenHelper{
    /**
     * Created lazily by getVersionSource. saveVersion reads the field directly, so it relies on
     * ensureTable or onCreate having created it first.
     */
    VersionSource versionSource;
    /**
     * Maps a table name to its last saved record; access is guarded by the map's own lock.
     */
    private HashMap<String, VersionRecord> versionCache = new HashMap<>();
    private boolean initialized = false;
    protected VersionedDbHelper(String name, Context context){
        // The file's schema version stays at 1 because versions are tracked per table. The
        // getReadableDatabase call opens the file at once, so a new file runs onCreate before any
        // ensureTable.
        super(context, getDbPath(name), null, 1);
        getReadableDatabase();
    }

    private VersionSource getVersionSource(){
        if (versionSource == null){
            versionSource = new VersionSource(AlbumApplication.getInstance().getApplicationContext());
        }

        return versionSource;
    }

    /**
     * Creates a directory at the path Android gives for name and puts "album_7_.db" inside it; for
     * example, "guest" gives <databases dir>/guest/album_7_.db.
     */
    private static String getDbPath(String name){
        File file = AlbumApplication.getInstance().getDatabasePath(name);
        if (!file.exists()){
            file.mkdirs();
        }
        return file.getPath() + "/album_7_.db";
    }

    /**
     * If saving throws, the cache is not updated, so the next ensureTable for this table calls
     * onCreate again.
     */
    private void saveVersion(DbTable table){
        try {
            VersionRecord record = new VersionRecord();
            record.name = table.getTableName();
            record.version = table.getVersion();
            versionSource.saveRecord(record);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean ensureTable(DbTable table){
        String name = table.getTableName();
        // Returns true only when the table's onCreate was called.
        if (InitTableSpec.TABLE_NAME.equalsIgnoreCase(name)) {
            return false;
        }

        long version = table.getVersion();
        VersionRecord record;

        synchronized (versionCache){
            // The first call on a helper loads every stored record, unless onCreate has already
            // marked a new file as loaded.
            if (!initialized){
                getVersionSource().loadRecords();
                initialized = true;
            }

            record = versionCache.get(name);
        }

        if (record == null){
            // A version of -1 tells onCreate the table has no record; for example, the first call
            // for a version-2 table runs onCreate(db, -1, 2).
            table.onCreate(getWritableDatabase(), -1, table.getVersion());
            saveVersion(table);
            return true;
        }
        else if (record.version != version){
            // Any version change, up or down, reruns onCreate with the stored and current numbers,
            // such as 1 and 2, and the table spec handles the difference.
            table.onCreate(getWritableDatabase(), record.version, version);
            saveVersion(table);
            return true;
        }
        else {
            return false;
        }
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        DbTable versionTable = getVersionSource().getTable();
        // Uses the db passed in because this runs while SQLiteOpenHelper is creating the file,
        // where getWritableDatabase cannot be called again.
        versionTable.onCreate(db, 0, 0);
        InitTableSpec initTable = new InitTableSpec();
        initTable.onCreate(db, -1L, initTable.getVersion());
        initialized = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    class VersionSource extends DbSource {

        String tableName = "ver_ctl";

        VersionSource(Context context) {
            super(context, false);
        }

        @Override
        public DbTable getTable() {
            return new VersionTableSpec(this);
        }

        /**
         * The cache entry is updated whether or not the insert wrote a row, and both time columns
         * are stored as 0.
         */
        void saveRecord(VersionRecord record) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", record.name);
            values.put("version", record.version);
            values.put("create_time", 0);
            values.put("update_time", 0);

            try {
                db.insert(tableName, null, values);
            } catch (SQLException se) {
            }

            synchronized (VersionedDbHelper.this.versionCache) {
                VersionedDbHelper.this.versionCache.put(record.name, record);
            }
        }

        void loadRecords() {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(this.tableName, null, null, null,
                    null, null, null);
            if (cursor.getCount() > 0) {
                // Columns 0 and 1 are name and version, following VersionTableSpec's layout.
                for (boolean hasFirst = cursor.moveToFirst(); hasFirst; hasFirst = cursor.moveToNext()) {
                    VersionRecord record = new VersionRecord();
                    record.name = cursor.getString(0);
                    record.version = cursor.getLong(1);
                    synchronized (VersionedDbHelper.this.versionCache) {
                        VersionedDbHelper.this.versionCache.put(record.name, record);
                    }
                }
            }

            cursor.close();
        }
    }

    /**
     * One ver_ctl row: a table name and the version it was last created at.
     */
    public static class VersionRecord {
        String name;
        long version;
    }
}

/*
 * Opens photos.db through SQLiteOpenHelper and defines photo_table, one row per photo. The column
 * constants feed both the create statement and the upgrade step. onCreate runs only for a new
 * database and already includes the position column. onUpgrade adds that column to databases made
 * before version 2. The version comes from whoever constructs the helper.
 */
package com.zenvaren.albumapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvaren.albumapp.common.tools.LogUtil;

/**
 * @描述 Photos数据库
 */
public class PhotoDbHelper extends SQLiteOpenHelper {

    /**
     * The column name used in SQL is each constant's string value, which can differ from the
     * constant's name: COL_XIMAGE_ID is photo_id.
     */
    public static final String TABLE_PHOTO = "photo_table";
    public static final String COL_ID = "_id";
    public static final String COL_PATH = "photo_path";
    public static final String COL_SIZE = "photo_size";
    public static final String COL_NAME = "photo_name";
    public static final String COL_UUID = "photo_uuid";
    public static final String COL_ALBUM_ID = "photo_albumid";
    public static final String COL_DESC = "photo_desc";
    public static final String COL_BUCKET = "photo_bucket";
    public static final String COL_BUCKET_NAME = "photo_bucketname";
    public static final String COL_WIDTH = "photo_width";
    public static final String COL_HEIGHT = "photo_height";
    public static final String COL_LATITUDE = "photo_latitude";
    public static final String COL_LONTITUDE = "photo_longitude";
    public static final String COL_ORIENTATION = "photo_orientation";
    public static final String COL_CREATE_TIME = "photo_create_time";
    public static final String COL_MODIFY_TIME = "photo_modity_time";
    public static final String COL_IS_UPLOAD = "photo_is_upload";
    public static final String COL_XIMAGE_ID = "photo_id";
    public static final String COL_SHOOT_TIME = "photo_shoot_time";
    public static final String COL_POSITION = "photo_position";

    /**
     * SQLiteOpenHelper calls onUpgrade when this version is above the one stored in the file, so
     * passing 2 or more brings older files up to date.
     */
    public PhotoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    public static String getDbName() {
        return "photos.db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Twenty %s %s pairs take twenty name-and-type argument pairs after the table name. Adding
        // a column needs both a new pair of placeholders and a pair of arguments: too few
        // arguments makes String.format throw, and extra ones are ignored.
        final String CREATE_PHOTO_INFO_TABLE = String.format(
                "Create table %s(" +
                        "%s %s," +
                        "%s %s," +
                        "%s %s," +
                        "%s %s," +
                        "%s %s," +
                        "%s %s," +
                        "%s %s," +
                        "%s %s," +
                        "%s %s," +
                        "%s %s," +
                        "%s %s," +
                        "%s %s," +
                        "%s %s," +
                        "%s %s," +
                        "%s %s," +
                        "%s %s," +
                        "%s %s," +
                        "%s %s," +
                        "%s %s," +
                        "%s %s" +
                        ")",
                TABLE_PHOTO,
                COL_ID, "INTEGER PRIMARY KEY AUTOINCREMENT",
                COL_PATH,"TEXT",
                COL_SIZE, "INTEGER",
                COL_NAME, "TEXT",
                COL_UUID, "TEXT",
                COL_ALBUM_ID, "TEXT",
                COL_DESC, "TEXT",
                COL_BUCKET, "TEXT",
                COL_BUCKET_NAME, "TEXT",
                COL_WIDTH, "INTEGER",
                COL_HEIGHT, "INTEGER",
                COL_LATITUDE, "DOUBLE",
                COL_LONTITUDE, "DOUBLE",
                COL_ORIENTATION, "INTEGER",
                COL_CREATE_TIME, "INTEGER",
                COL_MODIFY_TIME, "INTEGER",
                COL_IS_UPLOAD, "INTEGER",
                COL_XIMAGE_ID, "TEXT",
                COL_SHOOT_TIME, "TEXT",
                COL_POSITION, "TEXT"
        );
        db.execSQL(CREATE_PHOTO_INFO_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any database below version 2 gets the column; default '' gives rows that already exist
        // an empty string instead of null.
        if (oldVersion < 2) {
            // An ALTER that fails, for example because the column already exists, is logged and
            // swallowed so the upgrade itself does not fail.
            try {
                db.execSQL("ALTER TABLE " + TABLE_PHOTO + " ADD " + COL_POSITION + " TEXT default '' ");
            } catch (Throwable ex) {
                LogUtil.verbose("test", "Failed to add the column for " + COL_POSITION + ".");
            }
        }
    }
}

/*
 * Caches one album's photo list per user in an SQLite file named after the album id, placed by
 * CachePathHelper. replaceAll swaps the whole table in one transaction, writing each Photo as a
 * Java-serialized blob. queryAll reads the blobs back ordered by _id, which is the order
 * replaceAll inserted them. A schema version change throws the cache away instead of migrating it.
 */
package com.zenvaren.albumapp.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvaren.albumapp.model.Photo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Keeps one album's photo list in a database file in the user's cache directory, one row per
 * photo in list order, the photo stored whole.
 */
public class AlbumRepository extends SQLiteOpenHelper {

    private AlbumRepository(Context context, String name) {
        // Version 1; raising it makes SQLiteOpenHelper run onUpgrade, which drops all cached rows.
        super(context, name, null, 1);
    }

    /**
     * Returns null when an argument is null or the cache directory cannot be prepared.
     */
    public static AlbumRepository open(Context context, String userId, String albumId) {
        if (context == null || userId == null || albumId == null) {
            return null;
        }
        // Each album gets its own file: album id 42 gives album_42.db in that user's cache
        // directory, and a null path from CachePathHelper makes open return null.
        String dbFilepath = new CachePathHelper(userId).filePath("album_" + albumId + ".db");
        return dbFilepath == null ? null : new AlbumRepository(context, dbFilepath);
    }

    public void replaceAll(ArrayList<Photo> photos) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Clearing inside the transaction lets a failure before setTransactionSuccessful roll
            // back to the previous list instead of leaving an empty or partial one.
            db.delete("album_photos", null, null);
            for (Photo photo : photos) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(photo);
                out.close();
                ContentValues values = new ContentValues();
                values.put("photo", bytes.toByteArray());
                db.insert("album_photos", null, values);
            }
            db.setTransactionSuccessful();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The photos in the order they were saved; an empty list when none are.
     */
    public ArrayList<Photo> queryAll() {
        ArrayList<Photo> photos = new ArrayList<Photo>();
        // Ordering by _id returns rows in insertion order, which is the list order replaceAll
        // wrote.
        Cursor cursor = getReadableDatabase().query("album_photos", new String[] {"photo"}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            try {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
                photos.add((Photo) in.readObject());
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return photos;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TableSchema.ColumnList fields = new TableSchema.ColumnList();
        fields.add(new TableSchema.Column("photo", "blob"));
        db.execSQL(TableSchema.createTableSql("album_photos", fields));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table stays empty until the next replaceAll fills it again.
        db.execSQL("DROP TABLE IF EXISTS album_photos");
        onCreate(db);
    }
}

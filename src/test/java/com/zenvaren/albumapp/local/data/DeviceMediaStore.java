/*
 * Acts as the content provider for the "media" authority, backed by an in-memory SQLite images
 * table with a real 8 by 6 JPEG file on disk behind each row. install registers it. addImage
 * writes the file and inserts a row through the application's resolver, which arrives at insert
 * here. Query, delete and update accept either the table URI or a row URI ending in a numeric id.
 * where and args turn that id into an extra _id condition. Insert and delete notify observers of
 * the URI they were given, but update does not.
 */
package com.zenvaren.albumapp.local.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.Media;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/** The device's MediaStore in a test: an images table of the "media" authority over real image files. */
public class DeviceMediaStore extends ContentProvider {

    /**
     * Created in onCreate and kept in memory only, so rows last as long as this provider instance.
     */
    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
    }

    /** Writes a real JPEG at dir/name and registers it the way the media scanner would. */
    public static Uri addImage(File dir, String name, int bucketId, long dateTaken) throws Exception {
        // mkdirs creates the folder on first use. Its last name becomes the bucket's display name
        // below.
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        // A real JPEG is compressed at quality 90, so the file is non-empty and decodable. Its
        // size matches the width and height written to the row.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ContentValues row = new ContentValues();
        row.put(Media.DATA, file.getPath());
        // The name needs an extension: without a '.' lastIndexOf gives -1 and substring throws.
        row.put(Media.TITLE, name.substring(0, name.lastIndexOf('.')));
        row.put(Media.DISPLAY_NAME, name);
        row.put(Media.DATE_TAKEN, dateTaken);
        // DATE_TAKEN is kept in milliseconds, while DATE_ADDED and DATE_MODIFIED are in seconds,
        // e.g. 1000 ms gives 1.
        row.put(Media.DATE_ADDED, dateTaken / 1000);
        row.put(Media.BUCKET_ID, bucketId);
        row.put(Media.BUCKET_DISPLAY_NAME, dir.getName());
        // The size is read after the stream is closed, so it counts every byte written.
        row.put(Media.SIZE, file.length());
        row.put(Media.WIDTH, 8);
        row.put(Media.HEIGHT, 6);
        row.put(Media.ORIENTATION, 0);
        row.put(Media.MIME_TYPE, "image/jpeg");
        row.put(Media.DATE_MODIFIED, dateTaken / 1000);
        // The insert ends up in insert below and returns the row URI with the new id appended.
        return RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, row);
    }

    @Override
    public boolean onCreate() {
        // A null path gives a private in-memory database.
        db = SQLiteDatabase.create(null);
        // The column names follow MediaStore's. Latitude and longitude are never set by addImage,
        // so they stay null.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _display_name TEXT, datetaken INTEGER,"
                + " date_added INTEGER, bucket_id INTEGER, bucket_display_name TEXT, _size INTEGER, width INTEGER,"
                + " height INTEGER, orientation INTEGER, mime_type TEXT, date_modified INTEGER, latitude REAL,"
                + " longitude REAL)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // A row URI narrows the caller's selection to that row's id.
        return db.query("images", projection, where(uri, selection), args(uri, args), null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only a missing key counts. A DATA value of the empty string is stored as it is, with no
        // file.
        if (!values.containsKey(Media.DATA)) {
            // an image saved with no file yet gets one under Pictures, as the device's store gives it
            File pictures = new File(getContext().getCacheDir(), "Pictures");
            pictures.mkdirs();
            // A file is named after DISPLAY_NAME, which must be present in this case.
            values.put(Media.DATA, new File(pictures, values.getAsString(Media.DISPLAY_NAME)).getPath());
        }
        // The id from the SQLite insert becomes the last segment of the returned URI.
        Uri row = ContentUris.withAppendedId(uri, db.insert("images", null, values));
        // Observers are told about the URI that was passed in, not the new row's URI.
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the DATA column is needed to find the file behind the row.
        Cursor row = query(uri, new String[] {Media.DATA}, null, null, null);
        String path = row.moveToFirst() ? row.getString(0) : null;
        row.close();
        // A row that does not exist, or one with a null path, fails as a missing file.
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // The mode string, e.g. "r", is turned into the matching open flags.
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = db.delete("images", where(uri, selection), args(uri, args));
        // Observers are notified even when nothing matched and the count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("images", values, where(uri, selection), args(uri, args));
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports image/jpeg, since this provider holds only JPEG images.
        return "image/jpeg";
    }

    private static boolean isRow(Uri uri) {
        // A numeric last segment, e.g. the 3 in a URI ending /media/3, marks a single-row URI.
        return uri.getLastPathSegment().matches("\\d+");
    }

    private static String where(Uri uri, String selection) {
        // For a row URI the id check is added with AND, and the caller's selection is wrapped in
        // parentheses so an OR inside it stays grouped. For example, "bucket_id=?" becomes
        // "(bucket_id=?) AND _id=?".
        return !isRow(uri) ? selection : selection == null ? "_id=?" : "(" + selection + ") AND _id=?";
    }

    private static String[] args(Uri uri, String[] args) {
        if (!isRow(uri)) {
            return args;
        }
        // The id goes last to match the trailing placeholder that where adds. For example, ["22"]
        // with a URI ending /3 becomes ["22", "3"], and null args become ["3"].
        String[] all = java.util.Arrays.copyOf(args == null ? new String[0] : args, args == null ? 1 : args.length + 1);
        all[all.length - 1] = uri.getLastPathSegment();
        return all;
    }
}

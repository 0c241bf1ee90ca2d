/*
 * Stores per-user album lists and per-album photo lists in SQLite, and records finished uploads by
 * filename. Each album or photo call opens a fresh helper for the given user id, runs one full
 * read or one full replace, and then closes it, so no connection is held between calls. The
 * "current" variants take the user id from LoginManager at call time. Load methods report no data
 * as null rather than as an empty list. Upload lookups go through the shared UploadCacheDbHelper
 * instance instead of a per-user file.
 */
package com.zenvaren.albumapp.cache;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.usercenter.LoginManager;

import java.util.ArrayList;

public class AlbumCache {
    /**
     * When true, findUpload returns null and saveUpload writes nothing; the album and photo paths
     * do not check it.
     */
    private static boolean cacheDisabled = false;

    public static ArrayList<PhotoInfoCatalog.PhotoInfo> loadCurrentAlbums() {
        return loadAlbums(currentUserId());
    }

    public static void saveCurrentAlbums(ArrayList<PhotoInfoCatalog.PhotoInfo> photos) {
        saveAlbums(currentUserId(), photos);
    }

    /**
     * Returns null in three cases: a null or empty user id, a helper that cannot be opened, or a
     * table with no rows. Callers therefore test only for null.
     */
    public static ArrayList<PhotoInfoCatalog.PhotoInfo> loadAlbums(String user_id) {
        ArrayList<PhotoInfoCatalog.PhotoInfo> photoInfos = null;

        if ((user_id != null) && (!user_id.isEmpty())) {
            AlbumApplication app = AlbumApplication.getInstance();
            AlbumDbHelper dbHelper = AlbumDbHelper.open(app, user_id);
            if (dbHelper != null) {
                photoInfos = dbHelper.queryAll();
                dbHelper.close();

                // AlbumDbHelper.queryAll already returns null for zero rows; this step also turns
                // an empty list into null.
                if ((photoInfos != null) && photoInfos.isEmpty()) {
                    photoInfos = null;
                }
            }
        }

        return photoInfos;
    }

    /**
     * A null list writes nothing. An empty list still clears the stored albums, because replaceAll
     * deletes every row before inserting none.
     */
    public static void saveAlbums(String user_id, ArrayList<PhotoInfoCatalog.PhotoInfo> photoInfos) {
        if ((user_id != null) && (!user_id.isEmpty())) {
            if (user_id != null && photoInfos != null) {
                AlbumApplication app = AlbumApplication.getInstance();
                AlbumDbHelper dbHelper = AlbumDbHelper.open(app, user_id);
                if (dbHelper != null) {
                    dbHelper.replaceAll(photoInfos);
                    dbHelper.close();
                }
            }
        }
    }

    public static ArrayList<Photo> loadCurrentResources(String album_id) {
        return loadResources(currentUserId(), album_id);
    }

    public static void saveCurrentResources(String album_id, ArrayList<Photo> objs) {
        saveResources(currentUserId(), album_id, objs);
    }

    public static ArrayList<Photo> loadResources(String user_id, String album_id) {
        ArrayList<Photo> objs = null;

        if ((user_id != null) && (!user_id.isEmpty())) {
            AlbumApplication app = AlbumApplication.getInstance();
            AlbumRepository repository = AlbumRepository.open(app, user_id, album_id);
            if (repository != null) {
                objs = repository.queryAll();
                repository.close();

                // Same empty-to-null folding as loadAlbums, so an album with no cached photos
                // reads as null.
                if ((objs != null) && objs.isEmpty()) {
                    objs = null;
                }
            }
        }

        return objs;
    }

    public static void saveResources(String user_id, String album_id, ArrayList<Photo> objs) {
        if ((user_id != null) && (!user_id.isEmpty())) {
            if (user_id != null && objs != null) {
                AlbumApplication app = AlbumApplication.getInstance();
                AlbumRepository repository = AlbumRepository.open(app, user_id, album_id);
                if (repository != null) {
                    repository.replaceAll(objs);
                    repository.close();
                }
            }
        }
    }

    public static boolean hasUpload(String filename) {
        return (findUpload(filename) != null);
    }

    public static UploadCacheDbHelper.Entry findUpload(String filename) {
        UploadCacheDbHelper.Entry entry = null;

        if (!cacheDisabled) {
            UploadCacheDbHelper dbHelper = UploadCacheDbHelper.getInstance();
            if (dbHelper != null) {
                entry = dbHelper.find(filename);
            }
        }

        return entry;
    }

    /**
     * Each call inserts a new row even if the filename is already recorded; findUpload then
     * returns whichever matching row the cursor yields first.
     */
    public static void saveUpload(String filename, String md5, String file_key) {
        if (!cacheDisabled) {
            UploadCacheDbHelper dbHelper = UploadCacheDbHelper.getInstance();
            if (dbHelper != null) {
                UploadCacheDbHelper.Entry entry = new UploadCacheDbHelper.Entry(filename, md5, file_key);
                dbHelper.insert(entry);
            }
        }
    }

    /**
     * Read on every call, so a change of logged-in user takes effect on the next load or save
     * without any reset here.
     */
    private static String currentUserId() {
        return LoginManager.getInstance().getUserId();
    }
}

/*
 * Stores one path string per album in the Album_Covers_Datas preferences file, under a fixed key
 * prefix followed by the album id. Setting commits synchronously and returns false only when the
 * file or editor can't be obtained. Reading returns defPath when the album has no entry.
 */
package com.zenvaren.albumapp.config.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvaren.albumapp.AlbumApplication;

public class AlbumCoverPrefs {
    static AlbumCoverPrefs instance = new AlbumCoverPrefs();

    public static boolean setBlurCover(String albumId, String path) {
        return savePref("bool_single_album_blur_cover_" + albumId, path);
    }

    public static String getBlurCover(String albumId, String defPath) {
        return loadPref("bool_single_album_blur_cover_" + albumId, defPath);
    }

    /**
     * Synchronized on the class, so a save and a load never interleave across threads.
     */
    private static synchronized boolean savePref(String key, String value) {
        SharedPreferences preferences = AlbumApplication.getInstance().getSharedPreferences("Album_Covers_Datas", Context.MODE_MULTI_PROCESS);
        if (preferences == null) {
            return false;
        }

        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            return false;
        }

        editor.putString(key, value);
        editor.commit();
        return true;
    }

    private static synchronized String loadPref(String key, String def) {
        SharedPreferences preferences = AlbumApplication.getInstance().getSharedPreferences("Album_Covers_Datas", Context.MODE_MULTI_PROCESS);
        if (preferences == null) {
            return null;
        }
        return preferences.getString(key, def);
    }
}

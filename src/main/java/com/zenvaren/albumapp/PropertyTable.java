/*
 * Wraps one named SharedPreferences file opened in multi-process mode, obtained from getDefault
 * for a fixed global name or getTable for a given name. Each getter returns the supplied default
 * when the key is absent. Each put opens its own editor and commits synchronously, so every write
 * is stored before the call returns and separate puts are not batched.
 */
package com.zenvaren.albumapp;

import android.content.Context;
import android.content.SharedPreferences;

public class PropertyTable {
    /**
     * Set only by the two factory methods; a table made with the plain constructor keeps null
     * here, and any get or put throws NullPointerException.
     */
    private SharedPreferences preferences = null;
    private String tableName;

    public static PropertyTable getDefault() {
        // Needs the application instance to exist already, as does getTable.
        Context context = AlbumApplication.getInstance().getBaseContext();
        PropertyTable t = new PropertyTable();
        t.tableName = "PropertyTable_global_table";
        t.preferences = context.getSharedPreferences(t.tableName, Context.MODE_MULTI_PROCESS);
        return t;
    }

    public static PropertyTable getTable(String tableName) {
        Context context = AlbumApplication.getInstance().getBaseContext();
        PropertyTable t = new PropertyTable();
        t.tableName = tableName;
        t.preferences = context.getSharedPreferences(t.tableName, Context.MODE_MULTI_PROCESS);
        return t;
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}

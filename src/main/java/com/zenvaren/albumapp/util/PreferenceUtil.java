/*
 * Reads and writes boolean flags, keyed by name, in the app's default SharedPreferences.
 */
package com.zenvaren.albumapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 帮助类，用于在SharedPreferences内写入读出常用数据
 */
public class PreferenceUtil {

    /**
     * 获得boolean类型的数据
     */
    public static boolean getBoolean(Context context, String name, boolean defaultValue) {
        // Returns defaultValue when the key is absent; a key stored with another type makes
        // SharedPreferences throw ClassCastException.
        boolean result = defaultValue;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        result = sp.getBoolean(name, defaultValue);
        return result;
    }

    // 保存布尔值
    public static boolean putBoolean(Context context, String name, boolean value) {
        // commit writes synchronously, and its result, true on success, is returned to the caller.
        boolean result = true;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(name, value);
        result = editor.commit();
        return result;
    }


}

package com.ixdetec.baseframe.utils;

import android.content.Context;

public class PreferenceHelper {

    /** The int stored under key in the preference file, 0 when there is none. */
    public static int readInt(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void writeInt(Context context, String fileName, String key, int value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}

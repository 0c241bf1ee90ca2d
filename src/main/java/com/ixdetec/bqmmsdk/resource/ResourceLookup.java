package com.ixdetec.bqmmsdk.resource;

import android.content.Context;

/**
 * Finds the app's resources by type and name, since the SDK has no R of its own. Styleables are
 * read from the app's R class; 0 (or null) when there is no such resource.
 */
public class ResourceLookup {

    public static int getResourceId(Context context, String type, String name) {
        if ("styleable".equals(type)) {
            Object value = styleable(context, name);
            return value instanceof Integer ? (Integer) value : 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int[] getResourceIds(Context context, String type, String name) {
        Object value = styleable(context, name);
        return value instanceof int[] ? (int[]) value : null;
    }

    private static Object styleable(Context context, String name) {
        try {
            return Class.forName(context.getPackageName() + ".R$styleable").getField(name).get(null);
        } catch (Exception e) {
            return null;
        }
    }
}

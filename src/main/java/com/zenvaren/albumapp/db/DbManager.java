/*
 * Caches one VersionedDbHelper per database name and hands out readable or writable databases for
 * a DbSource. Before returning a helper, it asks the helper to create or upgrade the source's
 * table. This happens once per source object, tracked through the source's ready flag.
 */
package com.zenvaren.albumapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class DbManager {

    private HashMap<String ,VersionedDbHelper> helpers = new HashMap<>();

    public SQLiteDatabase getReadableDb(DbSource dataSource){
        return getHelper(dataSource)
                .getReadableDatabase();
    }

    public SQLiteDatabase getWritableDb(DbSource dataSource){
        return getHelper(dataSource)
                .getWritableDatabase();
    }

    /**
     * The lookup and insert share the map's lock, so two threads cannot build two helpers for one
     * name; table checks run outside the lock.
     */
    protected VersionedDbHelper getHelper(DbSource source){
        Context context = source.getContext();
        String name = source.getDbName();
        VersionedDbHelper helper;

        synchronized (helpers){
            helper = helpers.get(name);
            if (helper == null){
                try {
                    helper = new VersionedDbHelper(name, context);
                } catch (Exception ex){
                    ex.printStackTrace();
                    // A helper that fails to construct is not cached, so the next call for that
                    // name tries again.
                    return null;
                }

                helpers.put(name, helper);
            }
        }

        if (!source.isReady()) {
            DbTable table = source.getTable();
            // A source with no table stays not ready and is checked again on every call.
            if (table != null) {
                helper.ensureTable(table);
                source.setReady(true);
            }
        }

        return helper;
    }

}

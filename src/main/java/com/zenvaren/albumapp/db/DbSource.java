/*
 * Base for anything that reaches a table through DbManager. It carries the context, chooses the
 * database file name, supplies a table description and remembers whether that table has been
 * ensured.
 */
package com.zenvaren.albumapp.db;

import android.content.Context;

public abstract class DbSource {
    protected Context context = null;
    protected boolean shared = false;
    private boolean ready = false;

    protected DbSource(Context context, boolean shared){
        this.context = context;
        this.shared = shared;
    }

    public abstract DbTable getTable();

    protected void setReady(boolean ready){
        this.ready = ready;
    }

    protected Context getContext(){
        return this.context;
    }

    /**
     * Shared sources all use the "shared" database. Others use the current user's database, and
     * the name is looked up again on each call.
     */
    protected String getDbName(){
        if (shared){
            return "shared";
        }
        else {
            return DbUtils.getUserDbName();
        }
    }

    protected boolean isReady(){
        return ready;
    }
}

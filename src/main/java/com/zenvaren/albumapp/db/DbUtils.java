/*
 * Holds the one DbManager for the db package and names per-user databases after the logged-in
 * user's id.
 */
package com.zenvaren.albumapp.db;

import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.usercenter.UserStore;
import com.zenvaren.albumapp.util.AppUtil;

public class DbUtils {

    static DbManager manager = new DbManager();

    public static DbManager getManager(){
        return manager;
    }

    /**
     * Falls back to "guest" when there is no store or the id is empty, so signed-out use shares
     * one database.
     */
    public static String getUserDbName(){
        UserStore store = LoginManager.getInstance().getStore();
        String dbName;
        if (store == null){
            dbName = "guest";
        }else {
            dbName = store.getQid();
            if (AppUtil.isEmpty(dbName)){
                dbName = "guest";
            }
        }

        return dbName;
    }
}

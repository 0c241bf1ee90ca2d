package com.zenvaren.albumapp.config.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvaren.albumapp.AlbumApplication;

/**
 * Per-user settings kept in the "LoginUserConfig" preferences file. Every helper opens that file
 * in multi-process mode.
 */
public class UserSettings {
    public static int maxUploadSize = 5888;
    public static int chunkSize = 2048;
    static UserSettings instance = new UserSettings();

    private UserSettings() {

    }

    /**
     * If the preferences object is missing, the caller's default is returned.
     */
    private static synchronized int getIntPref(String key, int defValue) {
        SharedPreferences preferences = AlbumApplication.getInstance().getSharedPreferences("LoginUserConfig", Context.MODE_MULTI_PROCESS);
        if (preferences == null) {
            return defValue;
        }
        return preferences.getInt(key, defValue);
    }

    public static UserSettings getInstance() {
        if (instance == null) {
            instance = new UserSettings();
        }
        return instance;
    }

    /**
     * The return value only says whether the edit was issued. The result of commit() is not
     * checked.
     */
    private static synchronized boolean putIntPref(String key, int ch) {
        SharedPreferences preferences = AlbumApplication.getInstance().getSharedPreferences("LoginUserConfig", Context.MODE_MULTI_PROCESS);
        if (preferences == null) {
            return false;
        }

        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            return false;
        }

        editor.putInt(key, ch);
        editor.commit();
        return true;
    }

    private static synchronized boolean getBoolPref(String key, boolean defValue) {
        SharedPreferences preferences = AlbumApplication.getInstance().getSharedPreferences("LoginUserConfig", Context.MODE_MULTI_PROCESS);
        if (preferences == null) {
            return defValue;
        }
        return preferences.getBoolean(key, defValue);
    }

    private static synchronized boolean putBoolPref(String key, boolean ch) {
        SharedPreferences preferences = AlbumApplication.getInstance().getSharedPreferences("LoginUserConfig", Context.MODE_MULTI_PROCESS);
        if (preferences == null) {
            return false;
        }

        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            return false;
        }

        editor.putBoolean(key, ch);
        editor.commit();
        return true;
    }

    public boolean setReleasePhotoWifi(int i) {
        return putIntPref("dataflow_release_photo_wifi", i);
    }

    public boolean isNewMsgPushEnabled(String albumUuid) {
        // The album uuid is part of the key, so each album has its own flag. It defaults to true,
        // so albums never set still get pushes.
        return getBoolPref("bool_single_album_msg_push_new_msg_" + albumUuid, true);
    }

    public boolean setNewMsgPushEnabled(String albumUuid, boolean is) {
        return putBoolPref("bool_single_album_msg_push_new_msg_" + albumUuid, is);
    }

    public boolean setAutoUpdatePackageWifi(boolean is) {
        return putBoolPref("dataflow_auto_update_package_wifi", is);
    }

    public boolean isAutoUpdatePackageWifi() {
        return getBoolPref("dataflow_auto_update_package_wifi", true);
    }

    public boolean setReleasePhotoMobile(int i) {
        return putIntPref("dataflow_release_photo_mobile", i);
    }

    public boolean setMsgPushAlbumUpdate(boolean is) {
        return putBoolPref("msg_push_album_update", is);
    }

    public boolean isWifiNetwork() {
        return AlbumApplication.getInstance().isWifiConnected();
    }

    public boolean setMsgPushPraiseComment(boolean is) {
        // Keep the key spelled exactly as it is. Values already stored are only read back under
        // this exact key.
        return putBoolPref("msg_push_praise_coment", is);
    }

    /**
     * Chooses the stored mode for the current connection: 2 by default on wifi, 1 on mobile. With
     * upload model 0, AsyncUploadingService compresses photos unless this returns 2.
     */
    public int getReleasePhotoModel() {
        if (isWifiNetwork()) {
            return getReleasePhotoWifi();
        } else {
            return getReleasePhotoMobile();
        }
    }

    public boolean setMsgPushVerification(boolean is) {
        return putBoolPref("msg_push_msg_verification", is);
    }

    public int getReleasePhotoWifi() {
        return getIntPref("dataflow_release_photo_wifi", 2);
    }

    public boolean setMsgPushNewMsgs(boolean is) {
        return putBoolPref("msg_push_new_msgs", is);
    }

    public int getReleasePhotoMobile() {
        return getIntPref("dataflow_release_photo_mobile", 1);
    }

    public boolean isMsgPushAlbumUpdate() {
        return getBoolPref("msg_push_album_update", true);
    }

    public boolean isMsgPushPraiseComment() {
        return getBoolPref("msg_push_praise_coment", true);
    }

    public boolean isMsgPushVerification() {
        return getBoolPref("msg_push_msg_verification", true);
    }

    public boolean isMsgPushNewMsgs() {
        return getBoolPref("msg_push_new_msgs", true);
    }
}

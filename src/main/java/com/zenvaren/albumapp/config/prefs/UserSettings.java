/*
 * Reads and writes app settings as int and boolean values in the LoginUserConfig preferences file,
 * each public method pairing a fixed key with its default. Four private synchronized helpers do
 * all file access, so calls from different threads are serialized on the class. Reads fall back to
 * the default when the file can't be opened, and writes return false. Boolean settings default to
 * true, so an unset switch counts as on, and per-album push switches append the album uuid to
 * their key. getReleasePhotoModel picks between the Wi-Fi and mobile values by the current
 * connection, and AsyncUploadingService consults it in upload model 0.
 */
package com.zenvaren.albumapp.config.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvaren.albumapp.AlbumApplication;

public class UserSettings {
    public static int maxUploadSize = 5888;
    public static int chunkSize = 2048;
    /**
     * Created eagerly, so getInstance normally returns this object and builds a new one only if
     * the field has been set to null.
     */
    static UserSettings instance = new UserSettings();

    private UserSettings() {

    }

    private static synchronized int getIntPref(String key, int defValue) {
        // MODE_MULTI_PROCESS makes Android reread the file when another process has changed it, so
        // values written there are seen here.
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

    private static synchronized boolean putIntPref(String key, int value) {
        SharedPreferences preferences = AlbumApplication.getInstance().getSharedPreferences("LoginUserConfig", Context.MODE_MULTI_PROCESS);
        if (preferences == null) {
            return false;
        }

        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            return false;
        }

        editor.putInt(key, value);
        // commit writes synchronously before returning, but its own success result is not passed
        // on, so the method returns true once commit has been called.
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

    private static synchronized boolean putBoolPref(String key, boolean value) {
        SharedPreferences preferences = AlbumApplication.getInstance().getSharedPreferences("LoginUserConfig", Context.MODE_MULTI_PROCESS);
        if (preferences == null) {
            return false;
        }

        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) {
            return false;
        }

        editor.putBoolean(key, value);
        editor.commit();
        return true;
    }

    public boolean setReleasePhotoWifi(int model) {
        return putIntPref("dataflow_release_photo_wifi", model);
    }

    public boolean isNewMsgPushEnabled(String albumUuid) {
        // Each album uuid gets its own entry, and an album never set reads as enabled.
        return getBoolPref("bool_single_album_msg_push_new_msg_" + albumUuid, true);
    }

    public boolean setNewMsgPushEnabled(String albumUuid, boolean enabled) {
        return putBoolPref("bool_single_album_msg_push_new_msg_" + albumUuid, enabled);
    }

    public boolean setAutoUpdatePackageWifi(boolean enabled) {
        return putBoolPref("dataflow_auto_update_package_wifi", enabled);
    }

    public boolean isAutoUpdatePackageWifi() {
        return getBoolPref("dataflow_auto_update_package_wifi", true);
    }

    public boolean setReleasePhotoMobile(int model) {
        return putIntPref("dataflow_release_photo_mobile", model);
    }

    public boolean setMsgPushAlbumUpdate(boolean enabled) {
        return putBoolPref("msg_push_album_update", enabled);
    }

    public boolean isWifiNetwork() {
        return AlbumApplication.getInstance().isWifiConnected();
    }

    public boolean setMsgPushPraiseComment(boolean enabled) {
        return putBoolPref("msg_push_praise_coment", enabled);
    }

    /**
     * With nothing saved this yields 2 on Wi-Fi and 1 otherwise, the defaults of the two getters
     * below.
     */
    public int getReleasePhotoModel() {
        if (isWifiNetwork()) {
            return getReleasePhotoWifi();
        } else {
            return getReleasePhotoMobile();
        }
    }

    public boolean setMsgPushVerification(boolean enabled) {
        return putBoolPref("msg_push_msg_verification", enabled);
    }

    public int getReleasePhotoWifi() {
        return getIntPref("dataflow_release_photo_wifi", 2);
    }

    public boolean setMsgPushNewMsgs(boolean enabled) {
        return putBoolPref("msg_push_new_msgs", enabled);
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

/*
 * Removes an album through AlbumApi, either by deleting it or by quitting it for a founder. Only
 * when that call reports success does it clear the album's messages, cached result and cover, then
 * announce the removal with a local broadcast.
 */
package com.zenvaren.albumapp.api;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.notify.CoverMsgCache;
import com.zenvaren.albumapp.api.cache.ResultCache;

public class AlbumRemover {

    /**
     * Returns false without calling the API when api is null or uuid is null or empty.
     */
    public static boolean removeAlbum(AlbumApi api, final String uuid) {
        boolean bResult = false;
        if (null != api && !TextUtils.isEmpty(uuid)) {
            bResult = api.deleteAlbum(uuid);
            if (true == bResult) {
                broadcastAlbumDeleted(api, uuid);
            }
        }
        return bResult;
    }

    public static boolean removeAlbumForUser(AlbumApi api, final String uuid, final String founderId) {
        boolean bResult = false;
        if (null != api && !TextUtils.isEmpty(uuid)) {
            bResult = api.quitAlbum(uuid, founderId);
            if (true == bResult) {
                broadcastAlbumDeleted(api, uuid);
            }
        }
        return bResult;
    }

    /**
     * Cleanup runs before the broadcast, so receivers of msg_delete_album, which carries the uuid
     * in extra_album_id, find the caches already cleared.
     */
    private static void broadcastAlbumDeleted(AlbumApi api, final String uuid) {
        api.cleanMessages("0", uuid);
        ResultCache.getInstance().removeEntry(uuid);
        CoverMsgCache.getInstance().removeCover(0, uuid);
        // 广播该动作
        Intent intent = new Intent();
        intent.setAction("msg_delete_album");
        intent.putExtra("extra_album_id", uuid);
        LocalBroadcastManager.getInstance(AlbumApplication.getInstance()).sendBroadcast(intent);
    }
}

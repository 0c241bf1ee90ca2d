/*
 * Keeps two maps keyed by page id, both created empty in the constructor. putCallback stores a
 * PhotoInfo for a page id, replacing any already stored for it. Neither map is synchronized.
 */
package com.zenvaren.albumapp;

import com.zenvaren.albumapp.api.PhotoInfoCatalog;
import com.zenvaren.albumapp.model.Photo;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoCache {

    private HashMap<String, ArrayList<Photo>> photoLists;

    private HashMap<String, PhotoInfoCatalog.PhotoInfo> callbacks;

    public PhotoCache() {
        photoLists = new HashMap<String, ArrayList<Photo>>();
        callbacks = new HashMap<String, PhotoInfoCatalog.PhotoInfo>();
    }

    public void putCallback(String pageId, PhotoInfoCatalog.PhotoInfo callback) {
        callbacks.put(pageId, callback);
    }

}

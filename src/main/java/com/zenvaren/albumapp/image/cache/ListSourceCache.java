/*
 * Looks up list data sources by key in the application's resource registry. A hit is returned only
 * when it is a VersionedDataSource; an entry of any other type is removed from the registry and
 * null is returned, as for a miss. clearListSource removes the key's entry.
 */
package com.zenvaren.albumapp.image.cache;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.cache2.AbstractDataSource;

public class ListSourceCache {

    public static VersionedDataSource getListSource(String key) {
        AbstractDataSource sourceCached;

        VersionedDataSource dataSource;
        sourceCached = AlbumApplication.getInstance().getResourceRegistry().acquireResource(key);
        if (sourceCached == null) {
            dataSource = null;
        } else if ((sourceCached instanceof VersionedDataSource)) {
            dataSource = (VersionedDataSource) sourceCached;
        } else {
            AlbumApplication.getInstance().getResourceRegistry().removeResource(key);
            dataSource = null;
        }

        return dataSource;
    }

    public static void clearListSource(String key) {
        AlbumApplication.getInstance().getResourceRegistry().removeResource(key);
    }

}

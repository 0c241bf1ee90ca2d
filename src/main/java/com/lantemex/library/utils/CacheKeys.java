package com.lantemex.library.utils;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.Comparator;

/**
 * The type Cache keys.
 */
public final class CacheKeys {
    /**
     * Build key string.
     *
     * @param uri        the uri
     * @param targetSize the target size
     * @return the string
     */
    public static String buildKey(String uri, ImageSize targetSize) {
        // Example: "a.jpg" with 100x200 gives "a.jpg_100x200". A null uri throws in the
        // StringBuilder constructor.
        return new StringBuilder(uri).append("_").append(targetSize.getWidth()).append("x").append(targetSize.getHeight()).toString();
    }

    /**
     * Key comparator comparator.
     *
     * @return the comparator
     */
    public static Comparator<String> keyComparator() {
        // A new comparator instance is returned on every call.
        return new KeyComparator();
    }
}

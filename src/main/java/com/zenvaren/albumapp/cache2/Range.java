/*
 * Plain start-and-count pair used for window and page bounds.
 */
package com.zenvaren.albumapp.cache2;

public class Range {
    public int start = 0;
    public int count = 0;
}

package com.ixdetec.bqmmsdk.utils;

import java.io.File;

public class FileSizeUtils {

    /** Number of files under a directory, subdirectories included; 0 for a missing one. */
    public static int getFileCount(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        int count = 0;
        for (File file : files) {
            count += file.isDirectory() ? getFileCount(file) : 1;
        }
        return count;
    }
}

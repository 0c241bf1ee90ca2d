/*
 * Measures, formats and clears the app's cache directory. getCacheSize walks the directory tree
 * recursively, sums the file lengths and turns the total into a short text with a unit. clearCache
 * removes the tree depth first.
 */
package com.zenvaren.albumapp.activity.fragment;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {

    /**
     * 获取文件夹大小
     *
     * @param file File实例
     * @return long 大小
     */
    public static long getDirectorySize(File file) {
        long size = 0;
        try {
            // If listFiles returns null, the exception that follows is caught and the size summed
            // so far is returned, so an unreadable tree counts as partly or fully empty.
            File files[] = file.listFiles();

            for (int i = 0; i < files.length; i++) {

                if (files[i].isDirectory()) {
                    // Subdirectories are summed recursively; their own entries count nothing
                    // beyond the files they hold.
                    size = size + getDirectorySize(files[i]);
                } else {
                    size = size + files[i].length();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 转换文件大小
     */
    public static String formatFileSize(double fileSize) {
        String fileSizeString = "";

        double kb = fileSize / 1024;
        // Anything under 1024 bytes is shown as "0K". Each larger unit is chosen when the value is
        // at least 1 in it; for example, 1536 bytes gives kb 1.5, which is shown as "1.50KB".
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            // Going through Double.toString lets BigDecimal round the printed decimal value
            // half-up to two places.
            fileSizeString = new BigDecimal(Double.toString(kb)).setScale(2,
                    BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "KB";
        } else {
            double gb = mb / 1024;
            if (gb < 1) {
                fileSizeString = new BigDecimal(Double.toString(mb)).setScale(
                        2, BigDecimal.ROUND_HALF_UP).toPlainString()
                        + "MB";
            } else {
                double tb = gb / 1024;
                if (tb < 1) {
                    fileSizeString = new BigDecimal(Double.toString(gb))
                            .setScale(2, BigDecimal.ROUND_HALF_UP)
                            .toPlainString() + "GB";
                } else {
                    fileSizeString = new BigDecimal(tb).setScale(2,
                            BigDecimal.ROUND_HALF_UP).toPlainString()
                            + "TB";
                }
            }
        }
        return fileSizeString;
    }

    public static String getCacheSize(Context context) {
        long size = getDirectorySize(context.getCacheDir());
        // Totals of 256000 bytes or less are reported as zero, which formats as "0K".
        return formatFileSize(((size > 256000L) ? size : 0L));
    }

    public static void clearCache(Context context) {
        deleteDirectory(context.getCacheDir());
    }

    //递归删除目录中的子目录下
    private static boolean deleteDirectory(File dir) {
        // Children are removed depth first, and the first failed delete stops the walk and returns
        // false. The directory passed in is deleted as well; a null directory counts as success.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            //递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDirectory(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }

        }
        // 目录此时为空，可以删除
        return dir != null ? dir.delete() : true;

    }
}

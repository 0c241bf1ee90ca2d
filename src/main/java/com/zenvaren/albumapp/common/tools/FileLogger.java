/*
 * Appends timestamped tag-and-message lines to Log.log in a "DebugLog" directory that CrashHandler
 * provides. The static log method lazily builds one shared instance under the class lock and
 * forwards each call to write. Each write opens the file in append mode, writes one line and
 * closes it. Lines are written only while both the static enabled flag, taken from the
 * file-preparation result, and the instance's ready flag are true.
 */
package com.zenvaren.albumapp.common.tools;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.CrashHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {
    private File logFile;
    /**
     * This flag is static, so each new FileLogger overwrites it with its own preparation result.
     */
    private static boolean enabled = false;
    private boolean ready = false;
    private static FileLogger instance = null;
    private Context context;

    public FileLogger() {
        // The application instance serves as the context, so callers need not pass one.
        enabled = prepareLogFile(AlbumApplication.getInstance());
    }

    public static synchronized void log(String tag, String msg) {
        if (instance == null) {
            instance = new FileLogger();
        }
        instance.write(tag, msg);
    }

    private boolean prepareLogFile(Context context) {
        this.context = context;
        String dir = CrashHandler.createCrashDir(this.context, "DebugLog");
        // A null or empty directory shows a long toast and reports failure, which leaves logging
        // disabled.
        if (TextUtils.isEmpty(dir)) {
            Toast.makeText(this.context, "获取App目录失败了", Toast.LENGTH_LONG).show();
            return false;
        } else {
            // The directory string is joined directly to the file name, so it must already end
            // with a separator.
            String path = dir + "Log.log";
            this.logFile = new File(path);

            try {
                if (!this.logFile.exists()) {
                    // A failed creation returns false. An IOException falls through to the exists
                    // check below.
                    return this.logFile.createNewFile();
                }
            } catch (IOException e) {
            }
        }

        return this.logFile.exists();
    }

    public synchronized void write(String tag, String msg) {
        if (this.ready && enabled) {
            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(this.logFile, true);
                // Each line is the time in "yyyy-MM-dd HH:mm:ss" form, then the tag and message
                // with fixed spacing, ending in a newline; getBytes uses the platform default
                // charset.
                String content = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()) + "   tag: " + tag + "    Log: " + msg + "\n";
                msg = tag + msg;
                fos.write(content.getBytes());
                fos.flush();
            } catch (IOException e) {
                // IO failures go to logcat instead of propagating to the caller.
                LogUtil.verbose("LocalLog", "ex: " + e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                }

            }

        }
    }
}

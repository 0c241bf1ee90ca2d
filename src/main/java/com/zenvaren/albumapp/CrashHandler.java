/*
 * Installs itself as the default uncaught exception handler. When a thread dies, it writes the
 * stack trace to a timestamped .log file, gathers the app version and the Build fields, reports
 * the trace with its whole cause chain to the statistics agent and ends the process. init must run
 * first so the context and the previous handler are captured. Logs go to external storage when it
 * is mounted and to an app-private directory otherwise.
 */
package com.zenvaren.albumapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.common.tools.LogUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly by the static block, so getInstance never returns null.
     */
    private static CrashHandler INSTANCE;

    private Context context;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private Map<String, String> deviceInfo = new HashMap<String, String>();

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private CrashHandler() {
    }

    static {
        INSTANCE = new CrashHandler();
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the handler that was the default before this one, so it can still be called for a null
     * throwable.
     */
    public void init(Context context) {
        this.context = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (ex != null) {
            if (ex.getStackTrace() != null) {
                // The file name is the crash directory plus the time to the second and .log, so
                // two crashes in the same second share one file and the FileWriter replaces the
                // earlier content.
                String crashLogPath = CrashHandler.createCrashDir(context, "crash");
                SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                String curDate = date.format(new Date());
                crashLogPath += curDate;
                String name = crashLogPath + ".log";
                File file = new File(name);
                try {
                    // A failure here is ignored; the FileWriter below creates the file itself when
                    // the directory exists.
                    file.createNewFile();
                } catch (IOException e) {
                }

                try {
                    PrintWriter printWriter = new PrintWriter(
                            new BufferedWriter(new FileWriter(file))
                    );
                    ex.printStackTrace(printWriter);
                    printWriter.close();
                } catch (IOException e) {
                }
            }
            ex.printStackTrace();
        }
        // handleException returns false only for a null throwable, so any real crash takes the
        // kill branch; the saved handler runs only for a null throwable.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    /**
     * The returned path ends with a separator so a file name can be appended directly; the
     * directory is created if absent.
     */
    public static String createCrashDir(Context context, String name) {
        String path = null;
        if (isExternalStorageMounted()) {
            path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + "com.zenvaren.albumapp" +
                    File.separator + name + File.separator;
        } else {
            path = context.getDir(name, Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
        }
        ensureDirectory(path);
        return path;
    }

    public static void ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Logs the error, starts a LooperThread, collects device info and passes the throwable to
     * saveCrashLog, all on the crashing thread.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        String errMsg = ex.toString();
        LogUtil.error("CrashHandler", errMsg);
        ex.printStackTrace();
        new LooperThread(this).start();
        collectDeviceInfo(context);
        saveCrashLog(ex);
        return true;
    }

    /**
     * Version fields come from the package info; then every declared field of Build is read by
     * reflection, and a field that cannot be read or holds null is skipped by the empty catch.
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds key=value lines from deviceInfo, then prints the throwable and each cause in its
     * chain in turn. It writes that text to standard output, sends it to the statistics agent and
     * blocks the thread for one second. Always returns null.
     */
    private String saveCrashLog(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        System.out.print(result);
        QHStatAgent.onError(AlbumApplication.getInstance(), result);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }
}

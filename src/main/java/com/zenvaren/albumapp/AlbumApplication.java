/*
 * Holds process-wide state for the album app and sets up its libraries when the process starts.
 * onCreate stores the singleton instance first, so static helpers such as getInstance,
 * getStringById and getResolver work afterwards. It then prepares screen metrics, the thumbnail
 * folder, the image loader, notification, update and statistics components, and a receiver for
 * screen-state broadcasts. The album data manager, the media manager and the object from
 * getThreadPool are built on first request and then reused. Activities can be grouped under string
 * keys with registerActivity and closed together with finishActivities, and static helpers format
 * and parse times in one fixed pattern.
 */
package com.zenvaren.albumapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.qihoo.pushsdk.config.StackConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.assistant.SmartGroupManager;
import com.zenvaren.albumapp.cache2.ResourceRegistry;
import com.zenvaren.albumapp.common.tools.FileLogger;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.common.screen.ScreenInfo;
import com.zenvaren.albumapp.util2.ScreenUtil;
import com.zenvaren.albumapp.local.data.AlbumDataManager;
import com.zenvaren.albumapp.local.data.LocalPhoto;
import com.zenvaren.albumapp.local.data.MediaItem;
import com.zenvaren.albumapp.local.data.MediaManager;
import com.zenvaren.albumapp.local.util.GLUtils;
import com.zenvaren.albumapp.local.local_album.media.MediaStoreScanner;
import com.zenvaren.albumapp.notify.NotifyMsgManager;
import com.zenvaren.albumapp.usercenter.LoginManager;
import com.zenvaren.albumapp.util.AppUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;

/**
 * 整个应用的全局变量
 * 说明：用于管理一些应用全局唯一的冗余变量，暂时没有涉及到全局常量
 */
public class AlbumApplication extends Application {

    /**
     * Raw display size in pixels, filled by setScreenSize from onCreate; zero until then.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Derived image target size; see setScreenSize for how it is computed.
     */
    private int targetWidth;
    private int targetHeight;
    private com.a.a.c.e threadPool;
    private AlbumDataManager albumDataManager;
    /**
     * Display density from the system metrics; zero until onCreate calls setDensity, so every size
     * scaled by it is zero before then.
     */
    private float density;

    /**
     * Static, so these are shared by every caller in the process and exist before onCreate runs.
     */
    private static PhotoCache sharedState = new PhotoCache();
    private static HashMap<String, AlbumContract.PhotoInfo> openAlbums = new HashMap<String, AlbumContract.PhotoInfo>();


    private static boolean inic = false;
    /**
     * Set at the start of onCreate and null before that, so static helpers that go through it must
     * not be called earlier.
     */
    private static AlbumApplication instance = null;

    public Handler handler;
    MediaManager mediaManager;
    /**
     * Created with the application object; onCreate calls init and then start on it.
     */
    NotifyMsgManager notifyMsgManager = new NotifyMsgManager();

    /**
     * 判断本应用进程是否在前台
     */
    public boolean isMainProcess() {
        // Returns true only when a running process named exactly after the package has foreground
        // importance; a null process list, a process under another name or any lower importance
        // gives false.
        String absolutePackageName = this.getApplicationContext().getPackageName();
        ActivityManager activityManager = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> activityManagerProcessList = activityManager.getRunningAppProcesses();
        if (activityManagerProcessList != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : activityManagerProcessList) {
                if (processInfo.processName.equals(absolutePackageName)) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void initThumbCache(){
        // The thumbnail cache lives in a hidden .thumb folder inside the app's cache directory.
        String cachePath = getCacheDir().getPath() + "/.thumb/";
        File cacheDir = new File(cachePath);
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        } else {
            // A plain file occupying the path is removed so the directory can be created in its
            // place; an existing directory is left as it is.
            if (!cacheDir.isDirectory()) {
                cacheDir.delete();
                cacheDir.mkdir();
            }
        }
    }

    public void initImageLoader() {
        // Default display options: loading and failure placeholders; the thumbnail size from
        // ScreenInfo bounds the decoded size below (memoryCacheExtraOptions).
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.big_loading_pic)
                .showImageOnLoading(R.drawable.big_loading_pic)
                .showImageOnFail(R.drawable.loading_failure)
                .build();

        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        final int MB = 1024 * 1024;
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
        builder.defaultDisplayImageOptions(defaultOptions);
        // Reads ScreenInfo, so ScreenInfo must be initialized first, which onCreate does just
        // before calling this method.
        builder.memoryCacheExtraOptions(ScreenInfo.getInstance().thumbWidth, ScreenInfo.getInstance().thumbHeight);
        builder.threadPoolSize(3);
        // Three loader threads, one decoded size per image kept in memory, and LIFO order so the
        // newest request is served first.
        builder.denyCacheImageMultipleSizesInMemory();
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        builder.diskCacheSize(50 * MB);
        // A heap of at least 10 MB gives one eighth of it, for example 256 MB gives 32 MB; smaller
        // heaps get a fixed 10 MB.
        builder.memoryCacheSize(maxMemory >= 10 * MB? maxMemory / 8 : 10 * MB);
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);

        ImageLoader.getInstance().init(builder.build());

        // Turns off the image loader's own logging.
        L.writeLogs(false);
    }

    /**
     * 查询图片对应的MediaItem
     */
    public MediaItem queryModel(LocalPhoto photo) {
        // Goes through getLocalAlbum, so the first call builds and initializes the album data
        // manager; the cast assumes getItem yields a MediaItem.
        return (MediaItem) getLocalAlbum().getItem(photo);
    }

    /**
     * 获取标题栏高度
     */
    public int getTitleBarHeight() {
        // The title bar is 54 density-independent units; at density 3.0 that is 162 pixels.
        return (int) (54 * density);
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public int scaleToDensity(int size) {
        // Converts a density-independent size to pixels, truncating: 10 at density 1.5 gives 15,
        // and 7 at 1.5 gives 10.
        return (int)(size * density);
    }


    public float getDensity() {
        return density;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public void setScreenSize(int w, int h) {
        // Non-positive sizes are ignored and leave the previous values in place.
        if ((w > 0) && (h > 0)) {
            screenWidth = w;
            screenHeight = h;

            // Screens at least 360 pixels wide target two thirds of the width, but never less than
            // 360; narrower screens use the full width. Example: 1080 wide gives 720, and 480 wide
            // gives 320, raised to 360.
            if (screenWidth >= 360) {
                targetWidth = screenWidth * 2 / 3;
                targetWidth = Math.max(targetWidth, 360);
            } else {
                targetWidth = screenWidth;
            }
            // Height keeps the screen's aspect ratio in integer arithmetic: 720 wide on a 1080 by
            // 1920 screen gives 720 * 1920 / 1080 = 1280.
            targetHeight = targetWidth * h / w;
        }
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public AlbumDataManager getLocalAlbum() {
        // Built and initialized on the first call and reused afterwards; unlike getMediaManager,
        // no lock is taken here.
        if(albumDataManager == null) {
            albumDataManager = new AlbumDataManager(this);
            albumDataManager.init();
        }
        return albumDataManager;
    }

    public MediaManager getMediaManager() {
        // Locks on the application object so concurrent first calls still produce a single
        // MediaManager.
        synchronized (this) {
            if (mediaManager == null) {
                mediaManager = new MediaManager(this);
            }
            return mediaManager;
        }
    }

    /**
     * 获取共用方法对象
     */
    public ResourceRegistry getResourceRegistry() {
        return ResourceRegistry.getInstance();
    }

    /**
     * 当前的Activity的资源
     */
    private HashMap<String, ArrayList<WeakReference<Activity>>> activityStacks;

    boolean isAppRunning = true;

    // 获取Application对象
    public static AlbumApplication getInstance() {
        return instance;
    }

    /**
     * The albums opened from the album list, by album id.
     */
    public static HashMap<String, AlbumContract.PhotoInfo> getOpenAlbums() {
        // Returns the live static map rather than a copy, so a change made by one caller is seen
        // by all.
        return openAlbums;
    }

    /**
     * Called as the main screen opens; everything it needs is set up in onCreate.
     */
    public void initAudit() {
    }

    public static PhotoCache getSharedState() {
        return sharedState;
    }

    public boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network counts as unavailable.
        return networkInfo != null ? networkInfo.isAvailable() : false;
    }

    /**
     * 以字符串ID形式获取字符串
     */
    public static String getStringById(int stringId) {
        // Uses the instance set in onCreate.
        return instance.getString(stringId);
    }

    public static Boolean isEnabled() {
        // Always reports true.
        return true;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files here, before onCreate, so everything that runs
        // afterwards can load classes stored in them.
        MultiDex.install(this);
    }

    public NotifyMsgManager getNotifyMsgManager() {
        return this.notifyMsgManager;
    }

    /**
     * Keeps weak references to the registered activities under each key, so the registry alone
     * never keeps an activity alive; the outer map is created on first use.
     */
    public void registerActivity(String key, Activity act) {
        if (activityStacks == null) {
            activityStacks = new HashMap<String, ArrayList<WeakReference<Activity>>>();
        }
        ArrayList<WeakReference<Activity>> activities = activityStacks.get(key);
        if (activities == null) {
            activities = new ArrayList<WeakReference<Activity>>();
        }

        // Drop cleared references and earlier instances of the same activity class.
        for (int index = 0; index < activities.size(); ) {
            Activity cache = activities.get(index).get();

            // Class names are compared ignoring case, so a new instance replaces the older one of
            // the same class and a list holds at most one entry per class. The index advances only
            // when nothing was removed at that position.
            if ((cache == null) || (cache.getClass().getName().compareToIgnoreCase(act.getClass().getName()) == 0)) {
                activities.remove(index);
            } else {
                index ++;
            }
        }

        // The new activity goes to the end, after the surviving entries.
        activities.add(new WeakReference<Activity>(act));

        activityStacks.put(key, activities);
    }

    /**
     * Finishes every live activity under the key that is not already finishing, then forgets the
     * key. Returns true only if at least one finish call was made; an unknown key or an empty
     * registry gives false.
     */
    public boolean finishActivities(String key) {
        boolean executed = false;

        if (activityStacks != null) {
            ArrayList<WeakReference<Activity>> activities = activityStacks.get(key);
            if (activities != null) {
                executed = false;
                for (int index = 0; index < activities.size(); index++) {
                    Activity cache = activities.get(index).get();
                    if ((cache != null) && (!cache.isFinishing())) {
                        cache.finish();
                        executed = true;
                    }
                }
                activityStacks.remove(key);
            }
        }

        return executed;
    }

    public String getUserQid() {
        // Stays empty when nobody is logged in; the logged text is empty rather than null when the
        // stored qid is missing.
        String qid = "";
        if (LoginManager.getInstance().isLoggedIn()) {
            qid = LoginManager.getInstance().getStore().getQid();
            FileLogger.log("servers", "uQid:" + (TextUtils.isEmpty(qid) ? "" : qid));
        }
        return qid;
    }

    public static String getCurrentTimeString() {
        // A new formatter is built on each call; the pattern is a 24-hour year-month-day
        // hours:minutes:seconds form in the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentTime = new Date();
        return simpleDateFormat.format(currentTime);
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    /**
     * Formats milliseconds since the epoch with the same pattern as getCurrentTimeString.
     */
    public static String formatTimestamp(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

    /**
     * Inverse of formatTimestamp: null, empty text or text that does not match the pattern gives
     * 0, because parsing with a ParsePosition returns null on failure instead of throwing.
     */
    public static long parseTimestamp(String strDate) {
        if (strDate != null && !strDate.isEmpty()) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = simpleDateFormat.parse(strDate, new ParsePosition(0));
            if (date != null) {
                return date.getTime();
            }
            return 0;
        } else {
            return 0;
        }
    }

    private static boolean debugEnabled = false;

    private void preloadAsyncTask() {
        // Class.forName loads and statically initializes AsyncTask on the calling thread, which is
        // the main thread when onCreate calls this.
        try {
            // Load the AsyncTask class early.
            Class.forName(AsyncTask.class.getName());
        } catch (ClassNotFoundException e) {
            // Will never happen.
        }
    }

    public com.a.a.c.e getThreadPool() {
        // Created once under the application lock and reused.
        synchronized (this) {
            if (threadPool == null) {
                threadPool = new com.a.a.c.e();
            }
            return threadPool;
        }
    }

    public static ContentResolver getResolver() {
        return instance.getContentResolver();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because later start-up steps and the static helpers reach the
        // application through getInstance.
        instance = this;

        CrashHandler.getInstance().init(this);

        InvitationHolder.getInstance();

        // The time taken by the initializations below is logged in milliseconds.
        long startTime = System.currentTimeMillis();
        MediaStoreScanner.initHandler();
        GLUtils.init(this);
        preloadAsyncTask();
        ScreenUtil.init(this);
        // ScreenInfo has to be ready before initImageLoader, which reads its thumbnail size.
        ScreenInfo.getInstance().init(this);
        initThumbCache();
        initImageLoader();
        UploadManager.getInstance().registerReceivers();
        notifyMsgManager.init();
        notifyMsgManager.start();
        com.d.a.imageloader.FileUtils.initCacheDir(this);
        LoginManager.getInstance();
        handler = new AlbumHandler(this);
        LogUtil.verbose("test", "" + (System.currentTimeMillis() - startTime));
        com.e.update.UpdateManager.getInstance().registerUpdateReceiver();
        // Screen size and density come from the current display metrics, so getTitleBarHeight and
        // scaleToDensity return real values only after this point.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        setScreenSize(metrics.widthPixels, metrics.heightPixels);
        setDensity(metrics.density);
        String currentProcessName = getCurrentProcessName(this);
        LogUtil.verbose("Test", "start:" + currentProcessName);
        // Only the process named exactly after the package starts the AlbumLoader thread; other
        // processes skip it, as does an empty name returned when the pid is not found.
        if (currentProcessName.compareTo("com.zenvaren.albumapp") == 0) {
            new Thread(new AlbumLoader(this)).start();
        }
        //声明一个过滤器实例
        IntentFilter screenStateFilter = new IntentFilter();
        //过滤Action:屏幕关闭广播
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        //过滤Action:屏幕点亮广播
        screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenStateFilter.addAction(Intent.ACTION_USER_PRESENT);
        // screenReceiver is set by a field initializer, so it already exists when onCreate
        // registers it.
        registerReceiver(screenReceiver, screenStateFilter);

        // When debugEnabled is set, the statistics agent is initialized with logging on. Otherwise
        // a debuggable build only initializes it, while a release build also calls onError and
        // sets the default report policy to 0.
        if (debugEnabled) {
            // For debug.
            QHStatAgent.init(this);
            QHStatAgent.setLoggingEnabled(true);
        } else {
            if (AppUtil.isDebuggable(this)) {
                QHStatAgent.init(this);
            } else {
                QHStatAgent.init(this);
                QHStatAgent.onError(this);
                QHStatAgent.setDefaultReportPolicy(this, 0);
            }
        }

        com.d.a.imageloader.ImageLoader.getInstance();

        TuSdk.init(getApplicationContext(), "YOUR_TUSDK_APP_KEY");
        TuSdk.enableDebugLog(true);

        BQMM.getInstance()
                .initConfig(getApplicationContext(),
                        "YOUR_BQMM_APP_ID",
                        "YOUR_BQMM_APP_SECRET");

        SmartGroupManager.getInstance();

        com.d.a.imageloader2.LoaderConfig.initialize(this);
    }

    @Override
    public void onTerminate() {
        FileLogger.log("servers", "app_onTerminate");
        super.onTerminate();
    }
    
    private final BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

    /**
     * Finds this process's name by matching its pid in the running process list, and returns an
     * empty string when no entry matches.
     */
    private String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    @Override
    public boolean stopService(Intent name) {
        // Logs each stop request before delegating.
        FileLogger.log("servers", "app_StartCoreService");
        return super.stopService(name);
    }

    public void registerPush() {
        String uQid = getUserQid();
        // Push starts only for a logged-in user with a non-empty qid, which is passed to
        // PushClient.start; the starter service is launched afterwards.
        if (!TextUtils.isEmpty(uQid)) {
            StackConfig config = StackConfig.getInstance();
            config.setProductName("weishi");
            // the push server sends each block under the app's numeric id: the setting "push.app.id"
            com.qihoo.pushsdk.local.PushClient.start(getApplicationContext(), System.getProperty("push.app.id", "YOUR_PUSH_APP_ID"), uQid, config);
            startService(new Intent(this, com.zenvaren.albumapp.pushsdk.starterService.class));
        }
    }
}

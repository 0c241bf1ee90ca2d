/*
 * Base FragmentActivity that gives subclasses a tinted translucent status bar, a shared enter
 * transition, destroyed and resumed flags, and a title bar fragment found on demand. Status bar
 * styling runs in onCreate only while immersiveMode is true, so setImmersiveMode(false) takes
 * effect only if it is called before super.onCreate. The static refreshDone flag is shared by all
 * instances: onStop clears it when the app is outside its main process, and the next onResume of
 * any subclass then registers push and sets the flag again.
 */
package com.zenvaren.albumapp.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.qihoo.sdk.report.QHStatAgent;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.zenvaren.albumapp.activity.fragment.XActionBar;

/**
 * 功能: 
 * 将继承自本类的所有Activity都设置透明的状态条
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Cached after the first successful lookup in getTitleBar.
     */
    private XActionBar actionBar;

    protected boolean destroyed = false;
    protected boolean resumed = false;

    /**
     * False means push registration is due on the next resume.
     */
    private static boolean refreshDone = true;
    private boolean immersiveMode = true;

    /**
     * Below API 19 this does nothing; from 19 on it sets the translucent flag on the activity's
     * window and tints the bar from the black color resource.
     */
    public static void applyTranslucentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            setTranslucentFlag(window, true);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.lsq_color_black);
        }
    }
    
    /**
     * Variant for a window other than the activity's own; the tint manager is still built from the
     * activity.
     */
    public static void applyTranslucentStatusBar(Window window, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentFlag(window, true);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.lsq_color_black);
        }
    }

    /**
     * Toggles only FLAG_TRANSLUCENT_STATUS and leaves the other flags intact, then writes the
     * params back, because edits to the fetched attributes are not applied until setAttributes is
     * called.
     */
    @TargetApi(19)
    private static void setTranslucentFlag(Window win, boolean on) {
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        
        win.setAttributes(winParams);
    }

    protected void setImmersiveMode(boolean immersive) {
        immersiveMode = immersive;
    }

    public boolean isMarkedDestroyed() {
        return destroyed;
    }
    public boolean isMarkedResumed() {
        return resumed;
    }

    /**
     * A null lookup is not cached, so later calls search again.
     */
    public XActionBar getTitleBar() {
        if (actionBar == null) {
            actionBar = (XActionBar) this.getSupportFragmentManager().findFragmentById(R.id.title);
        }

        return actionBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (immersiveMode) {
            applyTranslucentStatusBar(this);
        }
        
        this.destroyed = false;
        
        //执行通用的转场动画效果
        overridePendingTransition(R.anim.userinfo_right_in,
        		R.anim.userinfo_left_out);
    }

    @Override
    protected void onDestroy() {
        this.destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        this.resumed = false;
        super.onPause();
        
        QHStatAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        this.resumed = true;
        super.onResume();
        
        QHStatAgent.onResume(this);

        if (!refreshDone) {
        	AlbumApplication.getInstance().registerPush();
            refreshDone = true;
        }
    }

    @Override
    protected void onStop() {
    	if (!AlbumApplication.getInstance().isMainProcess())
            refreshDone = false;
    	
        super.onStop();
    }

     


}

/*
 * Starts the app as a launcher would and checks where the splash screen leads, then checks the
 * main screen's tab bar against its ViewPager. A fresh AlbumServer is started and wired in with
 * StartSettings.pointAt before each test, and stopped after it.
 */
package com.zenvaren.albumapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.StartSettings;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import albumserver.AlbumServer;

/** The start through the manifest's launcher, and the main screen's bottom tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AlbumServer server;

    @Before
    public void start() throws Exception {
        server = new AlbumServer(0).start();
        StartSettings.pointAt(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Resolves the activity this package declares for MAIN and LAUNCHER and builds that class, so
     * the test follows the manifest rather than naming a start screen.
     */
    private Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        return Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void firstRunShowsTheGuideAndALaterRunReachesTheMainScreenAfterTheSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = launch();
        assertTrue(splash instanceof StartupActivity);
        // On the first run the splash starts the intro at once and finishes.
        assertEquals(IntroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Running the intro screen once is what lets the second launch skip it.
        Robolectric.buildActivity(IntroActivity.class).setup();

        splash = launch();
        // The second launch starts nothing at once; the main screen is started only after 2500 ms
        // of looper time.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aTabTapSwitchesThePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        // The main screen opens on page 1; my_tab_view switches to page 3 and photo_tab_view to
        // page 0.
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.my_tab_view).performClick();
        assertEquals(3, pager.getCurrentItem());
        main.findViewById(R.id.photo_tab_view).performClick();
        assertEquals(0, pager.getCurrentItem());
        // the assistant's notification opens the main screen on the assistant tab
        main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("from", "smartgroup")).setup().get();
        // The extra "from" set to "smartgroup" selects page 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
    }
}

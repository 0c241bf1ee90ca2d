package com.zenvaren.albumapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.AlbumContract;
import com.zenvaren.albumapp.usercenter.UserToken;

import albumserver.AlbumServer;

/**
 * The README's start command: runs the app under Robolectric from its launcher as the manifest
 * declares it, with the album server stand-in on loopback, follows each screen the app opens and
 * saves a screenshot of each under target/screens/. Not a test: run it with
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private final File screens = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        AlbumServer server = new AlbumServer(0).start();
        try {
            UserToken user = StartSettings.pointAt(server);
            // the signed-in user's albums on the server, for the albums tab
            AlbumApi api = new AlbumApi(new UserToken.Credentials(user.qToken, user.tToken));
            for (String name : new String[] {"Spring", "Summer"}) {
                AlbumContract.PhotoInfo album = new AlbumContract.PhotoInfo();
                album.thumbnailUrl = name;
                album.originalUrl = "";
                album.previewUrl = "";
                album.url = UUID.randomUUID().toString();
                api.addAlbum(album);
                Thread.sleep(1100);
            }
            // a first run, then a later one: the first shows the function guide
            launch();
            launch();
        } finally {
            server.stop();
        }
    }

    private void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        for (int screen = 0; intent != null && screen < 4; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // lets the screen's background loads (such as the album list) answer
            for (int wait = 0; wait < 20; wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            save(activity);
            intent = shadowOf(app).getNextStartedActivity();
            // the function guide moves on when its button is tapped
            View start = activity.findViewById(R.id.intro_button);
            if (intent == null && start != null) {
                start.performClick();
                intent = shadowOf(app).getNextStartedActivity();
            }
            // a screen that moves on after a delay, such as the splash
            for (int wait = 0; intent == null && wait < 5 && !activity.isFinishing(); wait++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                intent = shadowOf(app).getNextStartedActivity();
            }
            if (intent == null && activity.isFinishing()) {
                break;
            }
            if (intent != null && intent.getComponent() == null) {
                intent = null;
            }
        }
    }

    private void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        screens.mkdirs();
        File file = new File(screens, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}

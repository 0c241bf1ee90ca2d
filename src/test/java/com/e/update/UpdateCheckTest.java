/*
 * Each test starts a local UpdateServer, points the update command at it through a system property
 * and resets the shared UpdateManager. It then publishes a version and drives a check. The await
 * helper idles the main looper until the asynchronous check or download produces what the test
 * looks for, such as a dialog, a started intent, a toast or a checker state.
 */
package com.e.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.e.dialog.AlreadyDownloadedDialog;
import com.e.dialog.NewVersionDialog;
import com.qihoo.antivirus.update.UpdateCommand;
import com.sun.net.httpserver.HttpServer;
import com.zenvaren.albumapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import albumserver.UpdateServer;

/** The update check asks the update server, prompts for a newer version, downloads it and offers the install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private final UpdateServer updates = new UpdateServer();
    private HttpServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back on the next
        // line.
        server = updates.start(0);
        // The update URL is taken from this property, so every check in the test hits the local
        // server.
        System.setProperty(UpdateCommand.URL_SETTING,
                "http://127.0.0.1:" + server.getAddress().getPort() + UpdateServer.PATH);
        activity = Robolectric.setupActivity(Activity.class);
        // the app's process starts with a fresh manager; the tests share one
        UpdateManager manager = UpdateManager.getInstance();
        // The state, the checker and all three dialog references are cleared, so one test's prompt
        // or download does not leak into the next.
        manager.state = UpdateManager.UpdateState.UNSURE;
        manager.checker.resetState();
        manager.updateDialog = null;
        manager.downloadDialog = null;
        manager.downloadProgressDialog = null;
    }

    @After
    public void tearDown() {
        // Stopping with no delay frees the port for the next test's server.
        server.stop(0);
    }

    @Test
    public void newerVersionPromptsAndTheDownloadWritesTheFileAndOffersTheInstall() throws Exception {
        File apk = File.createTempFile("album", ".apk");
        // 200 KiB with one byte set to 42, so a file that was only zero-filled to the right length
        // would fail the comparison.
        byte[] bytes = new byte[200 * 1024];
        bytes[7] = 42;
        Files.write(apk.toPath(), bytes);
        // Publishes 1.1 as not forced, with release notes, so the check finds a newer version and
        // prompts.
        updates.publish("1.1", "新功能", false, apk);

        UpdateManager.getInstance().startCheck(activity);
        Dialog prompt = await(() -> ShadowDialog.getLatestDialog() instanceof NewVersionDialog
                && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        // Pressing update now starts the download, which ends in the install intent awaited next.
        prompt.findViewById(R.id.btn_update_now).performClick();

        Intent install = await(() -> shadowOf(activity.getApplication()).getNextStartedActivity());
        File written = new File(install.getData().getPath());
        // The install intent must point at the written file as a file uri, with the
        // package-archive MIME type.
        assertEquals(Uri.fromFile(written), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(bytes, Files.readAllBytes(written.toPath()));
    }

    @Test
    public void sameVersionGivesNoPrompt() throws Exception {
        File apk = File.createTempFile("album", ".apk");
        // Publishing the app's own version number means the server reports nothing newer.
        updates.publish(activity.getString(R.string.version_num), "", false, apk);

        UpdateManager.getInstance().startCheck(activity);
        // the "already latest" toast ends the check
        await(ShadowToast::getLatestToast);
        // Only the toast is expected. No new-version prompt may have appeared.
        assertFalse(ShadowDialog.getLatestDialog() instanceof NewVersionDialog);
    }

    @Test
    public void anIgnoredVersionIsNotPromptedByTheBackgroundCheck() throws Exception {
        updates.publish("1.1", "", false, File.createTempFile("album", ".apk"));
        UpdateManager.getInstance().startCheck(activity);
        Dialog prompt = await(() -> ShadowDialog.getLatestDialog() instanceof NewVersionDialog
                && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        // Ticking ignore before choosing later marks 1.1 as skipped.
        prompt.findViewById(R.id.checkbox_ignore_this_version).performClick();
        prompt.findViewById(R.id.btn_update_later).performClick();
        // Clearing the recorded dialogs means the null check below sees only dialogs from the
        // background check.
        ShadowDialog.reset();

        UpdateManager.getInstance().startBackgroundCheck(activity);
        UpdateChecker checker = UpdateManager.getInstance().checker;
        // The checker returning to BEFORE_CHECKING shows that the background check has run to its
        // end.
        await(() -> checker.state == UpdateChecker.CheckState.BEFORE_CHECKING ? true : null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aForcedVersionDownloadsUnaskedAndIsOfferedAgainAtTheNextStart() throws Exception {
        File apk = File.createTempFile("album", ".apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        updates.publish("2.0", "", true, apk);
        UpdateManager.getInstance().startCheck(activity);
        // A forced version downloads without a prompt and then shows the already-downloaded
        // dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlreadyDownloadedDialog ? true : null);

        // A fresh activity stands for the next app start. The forced prompt is expected at once,
        // with no await.
        UpdateManager.getInstance().checkForceUpdate(Robolectric.setupActivity(Activity.class));
        Dialog forced = ShadowDialog.getLatestDialog();
        assertTrue(forced instanceof NewVersionDialog && forced.isShowing());
        assertEquals("2.0", ((TextView) forced.findViewById(R.id.version_num_content)).getText().toString());
    }

    /** Runs the main looper until the background check or download hands back a result. */
    private static <T> T await(Callable<T> result) throws Exception {
        // Up to 200 rounds of 50 ms, about ten seconds. The looper is idled before each probe so
        // that posted results are delivered first.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = result.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no result in time");
    }
}

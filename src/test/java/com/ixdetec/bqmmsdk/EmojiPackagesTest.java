/*
 * Runs the emoji SDK against a local HTTP server whose /bqmm/ paths are handled by
 * EmojiPackageServer, started for each test before BQMM is configured with the server's URL. One
 * test wires an edit view, send button and keyboard into BQMM and drives a download, an emoji tap
 * and a send through the views. The other two call the download manager and the fetch-by-code API
 * through the download and fetch helpers. Every wait is bounded, so a server that never answers
 * fails an assertion instead of hanging.
 */
package com.ixdetec.bqmmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spanned;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.download.DownloadTaskManager;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmsdk.sdk.EmojiDataStore;
import com.ixdetec.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.ixdetec.bqmmsdk.sdk.IFetchEmojisByCodeListCallback;
import com.ixdetec.bqmmsdk.utils.DownloadStatus;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMMessageView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import albumserver.EmojiPackageServer;

/** Emoji packages come from the emoji server stand-in, and emoji codes in a text show as images. */
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class EmojiPackagesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the port actually bound is read back when the
        // URL is built below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bqmm/", new EmojiPackageServer());
        server.start();
        System.setProperty("bqmm.server.url", "http://127.0.0.1:" + server.getAddress().getPort());
        BQMM.getInstance().initConfig(app, "app", "secret");
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    /**
     * Queues a download of the package with that guid and polls every 25 ms, at most 200 times
     * (about five seconds), while the status reads DOWNLOADING. It returns the last status seen,
     * so a download still running at the limit comes back as DOWNLOADING and fails the caller's
     * comparison.
     */
    private DownloadStatus download(String guid) throws Exception {
        DownloadTask task = new DownloadTask();
        task.setEmoticonPackage(new EmoticonPackage());
        task.getEmoticonPackage().setGuid(guid);
        DownloadTaskManager.getInstance().addTask(task);
        for (int i = 0; i < 200 && task.status == DownloadStatus.DOWNLOADING; i++) {
            Thread.sleep(25);
        }
        return task.status;
    }

    /**
     * Blocks until either callback fires; onError only releases the latch, so a failed fetch
     * returns an empty list, and no callback within five seconds fails the assertion.
     */
    private List<Emoji> fetch(List<String> codes) throws InterruptedException {
        final List<Emoji> found = new ArrayList<Emoji>();
        final CountDownLatch done = new CountDownLatch(1);
        BQMM.getInstance().fetchEmojisByCodeList(app, codes, new IFetchEmojisByCodeListCallback() {
            @Override
            public void onSuccess(List<Emoji> emojis) {
                found.addAll(emojis);
                done.countDown();
            }

            @Override
            public void onError(Throwable error) {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return found;
    }

    /**
     * Depth first, each parent before its children and children in index order, so get(0) is the
     * first match in that order; the view itself counts, and the same list is filled and returned.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /**
     * Up to 500 checks, about ten seconds, with a 20 ms sleep and a main-looper run between them
     * so work posted from background threads gets to run.
     */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.call());
    }

    @Test
    public void keyboardDownloadsAPackageWhoseEmojiIsThenSent() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        BQMMEditView editView = new BQMMEditView(activity, null);
        BQMMSendButton sendButton = new BQMMSendButton(activity, null);
        final BQMMKeyboard keyboard = new BQMMKeyboard(activity, null);
        LinearLayout root = new LinearLayout(activity);
        root.addView(editView);
        root.addView(sendButton);
        root.addView(keyboard);
        activity.setContentView(root);
        // joined as the comment screen joins them
        BQMM bqmm = BQMM.getInstance();
        bqmm.setEditView(editView);
        bqmm.setKeyboard(keyboard);
        bqmm.setSendButton(sendButton);
        bqmm.setBQMMSDKMode(false);
        bqmm.load();
        final List<Object> sent = new ArrayList<Object>();
        bqmm.setBqmmSendMsgListener(new IBqmmSendMessageListener() {
            @Override
            public void onSendFace(Emoji emoji) {
            }

            @Override
            public void onSendMixedMessage(List<Object> message, boolean isMixedMessage) {
                assertTrue(isMixedMessage);
                sent.addAll(message);
            }
        });

        // the first page lists the server's two packages; download the first
        waitUntil(() -> find(keyboard, Button.class, new ArrayList<Button>()).size() == 2);
        find(keyboard, Button.class, new ArrayList<Button>()).get(0).performClick();
        // The pager is the keyboard's first child; the downloaded package adds its second page,
        // which is selected and then laid out by the looper run.
        final ViewPager pager = (ViewPager) keyboard.getChildAt(0);
        waitUntil(() -> pager.getAdapter().getCount() == 2);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        GridView emojis = find(pager, GridView.class, new ArrayList<GridView>()).get(0);
        emojis.performItemClick(emojis.getChildAt(0), 0, 0);
        assertEquals(1, editView.getText().getSpans(0, editView.length(), ImageSpan.class).length);
        sendButton.performClick();
        // Each entry pairs a code or text with a flag, "1" for an emoji and "0" for text, as in
        // the stored comment of the last test; the tapped emoji is the whole message.
        assertEquals("[[\"smile\",\"1\"]]", BQMMMessageHelper.getMixedMessageData(sent).toString());
    }

    @Test
    public void packageTheServerLacksFailsAndAddsNothing() throws Exception {
        // A guid the server has no package for ends FAILED and leaves the local package store
        // empty.
        assertEquals(DownloadStatus.FAILED, download("p_gone"));
        assertEquals(0, new EmojiDataStore(app).getEmojiPackages().size());
    }

    @Test
    public void emojiCodeInACommentRendersAsItsImage() throws Exception {
        // Downloaded first so the fetch below has a package holding "smile".
        assertEquals(DownloadStatus.DOWNLOADED, download("p_default"));
        // a comment as it is stored: the mixed message's JSON data
        List<Object> stored = BQMMMessageHelper.parseMixedMsgData(new JSONArray(
                "[[\"hi \",\"0\"],[\"smile\",\"1\"],[\"nope\",\"1\"]]"));
        assertTrue(BQMMMessageHelper.isMixedMessage(stored));
        List<Object> message = BQMMMessageHelper.parseMixedMsg(BQMMMessageHelper.parseMixedMsgToString(stored),
                fetch(BQMMMessageHelper.findEmojiFormMixedMsg(stored)));

        BQMMMessageView view = new BQMMMessageView(app, Robolectric.buildAttributeSet().build());
        view.showMixedMessage(message);
        Spanned shown = (Spanned) view.getTextView().getText();
        // a code that no downloaded package has stays text
        assertEquals("hi [smile][nope]", shown.toString());
        // "hi " fills offsets 0 to 2, so the one span starts at 3 and, with the seven characters
        // of "[smile]", ends at 10; "[nope]" at 10 to 16 has no span.
        ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(3, shown.getSpanStart(spans[0]));
        assertEquals(10, shown.getSpanEnd(spans[0]));
    }
}

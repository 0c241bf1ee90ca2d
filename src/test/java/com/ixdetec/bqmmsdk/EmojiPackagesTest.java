package com.ixdetec.bqmmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.download.DownloadTaskManager;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmsdk.sdk.IFetchEmojisByCodeListCallback;
import com.ixdetec.bqmmsdk.utils.DownloadStatus;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.bqmmsdk.widget.BQMMMessageView;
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

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import albumserver.EmojiPackageServer;

/** J23: emoji packages come from the emoji server stand-in, and emoji codes in a text show as images. */
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class EmojiPackagesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bqmm/", new EmojiPackageServer());
        server.start();
        System.setProperty("bqmm.server.url", "http://127.0.0.1:" + server.getAddress().getPort());
        BQMM.getInstance().initConfig(app, "app", "secret");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void download(String guid) throws Exception {
        DownloadTask task = new DownloadTask();
        for (EmoticonPackage listed : DownloadTaskManager.getInstance().getPackageList()) {
            if (listed.getGuid().equals(guid)) {
                task.setEmoticonPackage(listed);
            }
        }
        DownloadTaskManager.getInstance().addTask(task);
        for (int i = 0; i < 200 && task.status == DownloadStatus.DOWNLOADING; i++) {
            Thread.sleep(25);
        }
        assertEquals(DownloadStatus.DOWNLOADED, task.status);
    }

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

    @Test
    public void downloadedPackageMakesItsEmojisAvailable() throws Exception {
        assertEquals(0, fetch(Arrays.asList("smile")).size());
        download("p_default");
        List<Emoji> emojis = fetch(Arrays.asList("smile", "not_a_code"));
        assertEquals(1, emojis.size());
        assertEquals("微笑", emojis.get(0).getEmoText());
        assertTrue(new File(emojis.get(0).getPathofThumb()).isFile());
    }

    @Test
    public void emojiCodeInACommentRendersAsItsImage() throws Exception {
        download("p_default");
        // a comment as it is stored: the mixed message's JSON data
        List<Object> stored = BQMMMessageHelper.parseMixedMsgData(new JSONArray("[[\"hi \",\"0\"],[\"smile\",\"1\"]]"));
        assertTrue(BQMMMessageHelper.isMixedMessage(stored));
        List<Object> message = BQMMMessageHelper.parseMixedMsg(BQMMMessageHelper.parseMixedMsgToString(stored),
                fetch(BQMMMessageHelper.findEmojiFormMixedMsg(stored)));

        BQMMMessageView view = new BQMMMessageView(app, Robolectric.buildAttributeSet().build());
        view.showMixedMessage(message);
        Spanned shown = (Spanned) view.getmTextView().getText();
        assertEquals("hi [smile]", shown.toString());
        ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(3, shown.getSpanStart(spans[0]));
        assertEquals(10, shown.getSpanEnd(spans[0]));
    }
}

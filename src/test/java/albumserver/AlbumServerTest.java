package albumserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The album server stand-in answers form posts the way the app's client sends them, on real state. */
@RunWith(RobolectricTestRunner.class)
public class AlbumServerTest {
    private final AlbumServer server;
    private final DefaultHttpClient http = new DefaultHttpClient();
    private String q = "", t = "";

    public AlbumServerTest() throws Exception {
        server = new AlbumServer(0).start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private JSONObject post(String path, String... namesAndValues) throws Exception {
        List<BasicNameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("Q", q));
        form.add(new BasicNameValuePair("T", t));
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
        }
        HttpPost post = new HttpPost(server.baseUrl() + path);
        post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
        return new JSONObject(EntityUtils.toString(http.execute(post).getEntity()));
    }

    private JSONObject send(HttpRequestBase request) throws Exception {
        HttpResponse response = http.execute(request);
        String body = EntityUtils.toString(response.getEntity());
        return response.getStatusLine().getStatusCode() == 200 ? new JSONObject(body) : null;
    }

    @Test
    public void albumIsListedAndUploadedBytesDownloadTheSame() throws Exception {
        assertEquals(702, post("/album/getlist", "count", "10").getInt("errno"));
        JSONObject user = post("/user/login", "pf", "alice", "token", "secret", "uid", "device").getJSONObject("data");
        q = user.getString("Q");
        t = user.getString("T");

        String name = android.util.Base64.encodeToString("Holiday".getBytes(), android.util.Base64.DEFAULT);
        String id = post("/album/add", "data[0][name]", name, "data[0][desc]", "", "data[0][unique]", "u1",
                "data[0][cover_resource]", "").getJSONObject("data").names().getString(0);
        JSONObject listed = post("/album/getlist", "count", "10").getJSONObject("data").getJSONArray("data").getJSONObject(0);
        assertEquals(id, listed.getString("_id"));
        assertEquals("Holiday", new String(android.util.Base64.decode(listed.getString("name"), android.util.Base64.DEFAULT)));

        // three blocks; one sent with a wrong hash is refused and sent again
        byte[] bytes = new byte[2 * StorageRoutes.BLOCK_SIZE + 100];
        new Random(1).nextBytes(bytes);
        String token = post("/resource/ossBlockTokens", "data[0][name]", "photo-key", "data[0][fsize]", "" + bytes.length)
                .getJSONArray("data").getJSONObject(0).getString("token");
        HttpPost create = new HttpPost(server.baseUrl() + "/Object.request");
        create.addHeader("Authorization", token);
        JSONObject session = send(create);
        JSONObject block = session.getJSONArray("block_heads").getJSONObject(0);
        boolean corrupt = true;
        while (block != null && !block.optBoolean("is_last_block")) {
            byte[] part = java.util.Arrays.copyOfRange(bytes, block.getInt("begin"), block.getInt("end") + 1);
            HttpPost post = new HttpPost(block.getString("next_block_url"));
            post.setEntity(MultipartEntityBuilder.create()
                    .addBinaryBody("file", part, ContentType.APPLICATION_OCTET_STREAM, "photo-key")
                    .addTextBody("bhash", corrupt ? "0" : StorageRoutes.sha1(part)).build());
            JSONObject next = send(post);
            assertEquals(corrupt, next == null);
            block = corrupt ? block : next;
            corrupt = false;
        }
        assertNotNull(send(new HttpGet(session.getString("commit_url"))));

        String url = post("/resource/ossDownloadUrl", "data[0][name]", "photo-key")
                .getJSONArray("data").getJSONObject(0).getString("url");
        String file = send(new HttpGet(url)).getString("downloadUrl");
        assertArrayEquals(bytes, EntityUtils.toByteArray(http.execute(new HttpGet(file)).getEntity()));
    }
}

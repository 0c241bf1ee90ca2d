/*
 * Turns cloud file ids into URLs through the AlbumApi request returned by
 * UserCenterHelper.defaultRequest(). resolveDownloadUrl asks the API for a request URL, GETs it
 * with Apache HttpClient and reads the downloadUrl field from the JSON body. resolveBlockUrl asks
 * for a sized URL and returns the Location header of its first response without following it.
 * batchResolveUrls sends one ThumbnailSpec per photo in a single API call.
 */
package com.zenvaren.albumapp.cloud;

import android.text.TextUtils;

import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.model.Photo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DownloadUrlResolver {
    /**
     * Running total of milliseconds spent in followRedirect, shared by all callers; each call adds
     * its own elapsed time, cast to int.
     */
    static int redirectTimeMillis = 0;

    public static String resolveDownloadUrl(String cloudId) {
        String downloadUrl = null;
        if (TextUtils.isEmpty(cloudId)) {
            return downloadUrl;
        }

        AlbumApi apiRequest = UserCenterHelper.defaultRequest();
        if (apiRequest == null) {
            return downloadUrl;
        }

        // The response to this URL is expected to be JSON holding the actual downloadUrl; an empty
        // URL here stops before any network call.
        String url = apiRequest.getDownloadUrl(cloudId);
        if (TextUtils.isEmpty(url)) {
            return downloadUrl;
        }

        downloadUrl = fetchDownloadUrl(url);
        return downloadUrl;
    }

    public static String resolveBlockUrl(String cloudId, int blockWidth, int blockHeight) {
        String downloadUrl = null;
        if (TextUtils.isEmpty(cloudId)) {
            return downloadUrl;
        }

        AlbumApi apiRequest = UserCenterHelper.defaultRequest();
        if (apiRequest == null) {
            return downloadUrl;
        }

        String url = apiRequest.getSizedUrl(cloudId, blockWidth, blockHeight);
        if (TextUtils.isEmpty(url)) {
            return downloadUrl;
        }
        // The sized URL is opened once with redirects disabled, and the target from its Location
        // header is returned; the result is null if the header is absent or the connection fails.
        downloadUrl = followRedirect(url);
        return downloadUrl;
    }

    /**
     * The parameter order is height then width. Returns null for a null or empty list, a missing
     * API request, or a reply whose size differs from the request, so a non-null result can be
     * indexed by photo position.
     */
    public static ArrayList<String> batchResolveUrls(
            ArrayList<Photo> photos,
            int blockHeight, int blockWidth) {
        if (photos == null || photos.isEmpty()) return null;

        AlbumApi apiRequest = UserCenterHelper.defaultRequest();
        if (apiRequest == null) {
            return null;
        }

        ArrayList<AlbumApi.ThumbnailSpec> s =
                new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            AlbumApi.ThumbnailSpec newOne = new AlbumApi.ThumbnailSpec();
            newOne.url = photos.get(i).photoId;
            newOne.height = blockHeight;
            newOne.width = blockWidth;
            s.add(newOne);
        }

        ArrayList<String> response = apiRequest.getThumbnailUrls(s);
        if (response == null || response.size() != s.size()) return null;
        return response;
    }

    private static String followRedirect(String uri) {
        long start = System.currentTimeMillis();
        String location = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(uri);
            conn = (HttpURLConnection) url.openConnection();
            // With redirects off, the Location header of the first response stays readable instead
            // of being followed.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.connect();
            location = conn.getHeaderField("location");
        } catch(MalformedURLException e) {
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Elapsed time is added even when the request failed, so failures count toward the total.
        redirectTimeMillis = (int)(System.currentTimeMillis() - start + redirectTimeMillis);
        return location;
    }

    /**
     * Returns the API's sized URL as is, without resolving it as resolveBlockUrl does, and makes
     * no empty-id check.
     */
    public static String getBlockUrl(String fileId, int blockWidth, int blockHeight) {
        AlbumApi apiRequest = UserCenterHelper.defaultRequest();
        if (apiRequest == null) {
            return null;
        }
        return apiRequest.getSizedUrl(fileId, blockWidth, blockHeight);
    }

    /**
     * Returns an empty string, not null, when the status is not 200, the body is not JSON,
     * downloadUrl is missing or any exception occurs, since downloadUrl starts as "" and only a
     * successful getString overwrites it.
     */
    private static String fetchDownloadUrl(String url) {
        HttpGet httpGet = new HttpGet(url);
        HttpClient httpclient = new DefaultHttpClient();
        String downloadUrl = "";

        try {
            HttpParams httpParams = httpclient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);
            HttpClientParams.setRedirecting(httpParams, true);
            HttpResponse response = httpclient.execute(httpGet);

            if (response.getStatusLine().getStatusCode() != 200) {
                return downloadUrl;
            }
            String ret = EntityUtils.toString(response.getEntity());
            JSONObject json = new JSONObject(ret);
            downloadUrl = json.getString("downloadUrl");
            if (TextUtils.isEmpty(downloadUrl)) {
            }
        } catch (Exception e) {
        } finally {
            // A new client is created on each call, so its connection manager is shut down on
            // every path, including the early return for a non-200 status.
            httpclient.getConnectionManager().shutdown();
        }
        return downloadUrl;
    }

    public static String getPartUrl(String fileId, int blockWidth, int blockHeight) {
        AlbumApi apiRequest = UserCenterHelper.defaultRequest();
        if (apiRequest == null) {
            return null;
        }
        return apiRequest.getSizedUrl(fileId, blockWidth, blockHeight);
    }

}

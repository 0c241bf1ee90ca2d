/*
 * Wraps the album server's HTTP API. Each public method builds a form request through newRequest,
 * which supplies the base URL, the credentials, a random value and the version. It adds plain
 * fields or a JSON array, posts the request, and turns the JSON reply into app model objects or a
 * success flag. Posting goes through executePost (reply only for HTTP 200 with errno 0) or the
 * timed variants, which add timeouts; a few methods post directly so they can read errmsg on
 * failure. List methods page with a caller-owned StringBuffer cursor, sent as rid and overwritten
 * with the reply's lastRid. Stored image keys become sized preview URLs through a second batched
 * getThumbnailUrls call, whose results are matched back by position.
 */
package com.zenvaren.albumapp.api;

import android.text.TextUtils;
import android.util.Base64;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.model.AlbumItem;
import com.zenvaren.albumapp.model.AlbumMember;
import com.zenvaren.albumapp.model.AlbumMessageItem;
import com.zenvaren.albumapp.model.CommentItem;
import com.zenvaren.albumapp.model.DownloadTask;
import com.zenvaren.albumapp.model.Label;
import com.zenvaren.albumapp.model.Photo;
import com.zenvaren.albumapp.cloud.DownloadUrlResolver;
import com.zenvaren.albumapp.config.ApiConstants;
import com.zenvaren.albumapp.usercenter.UserToken;
import com.zenvaren.albumapp.util.ApiRequest;
import com.zenvaren.albumapp.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method does blocking network I/O on the calling thread. Most report failure as
 * null or false rather than by throwing; getResourceList is the exception, since it rethrows.
 */
public class AlbumApi {
    /**
     * Prefix for every request URL built by newRequest; login resets it to
     * ApiConstants.albumBaseUrl after its own request is already built.
     */
    private String baseUrl = ApiConstants.albumBaseUrl;
    /**
     * Sent as the ver field on every request.
     */
    private String apiVersion = "1.0.0";
    /**
     * Endpoint suffixes appended to baseUrl by newRequest; several other endpoints are written
     * inline where they are used.
     */
    private static String messageCleanPath = "/message/clean";
    private static String inviteVerifyPath = "/invite/verify";
    private static String praisePath = "/praise/praise";
    private static String praiseListPath = "/praise/getlist";
    private static String commentAddPath = "/comment/add";
    private static String commentDelPath = "/comment/del";
    private static String commentListPath = "/comment/getlist";
    private static String albumQuitPath = "/album/quit";
    private static String ossBlockTokensPath = "/resource/ossBlockTokens";  // 获取存储Token
    private static String ossPreviewUrlPath = "/resource/ossPreviewUrl";  // 获取预览图URL
    private static String ossDownloadUrlPath = "/resource/ossDownloadUrl";  // 获取download URL
    private static String changeNamePath = "/user/changeName";
    private static String albumSearchPath = "/album/search";
    private static String qrcodePath = "/user/qrcode";
    private static String inviteCodePath = "/invite/getCode";
    private static String useInviteCodePath = "/invite/useCode";
    private static String albumSharePath = "/album/share";
    private static String userUpdatePath = "/user/update";
    private static String userInfoPath = "/user/getInfo";
    private static String loginPath = "/user/login";
    private static String messageDeletePath = "/message/delOne";
    /**
     * Declared with the other paths, but no method shown here sends it.
     */
    private static String newsPath = "/mc/news";


    /**
     * Passed to every ApiRequest built by newRequest; fixed at construction, so all calls on one
     * instance use the same credentials.
     */
    private UserToken.Credentials credentials;

    public AlbumApi(UserToken.Credentials credentials) {
        this.credentials = credentials;
    }

    /**
     * Derives a preview height from a width at a fixed factor, truncating toward zero; for example
     * width 800 gives 453 and width 720 gives 408.
     */
    private int scaleByRatio(int width) {
        return (int) (0.567 * width);
    }

    /**
     * Form used for search, invite, album-info and invite-code replies: isMore is true, so the
     * cover is resolved through getCoverUrl, and the member list is fetched with a further
     * request.
     */
    private AlbumContract.PhotoInfo parseAlbum(JSONObject theJsonObject) {
        return parseAlbum(theJsonObject, false, 0, true);
    }

    /**
     * With isMore false the cover key stays raw, which getAlbumList relies on because it resolves
     * all covers itself in one batch afterwards.
     */
    private AlbumContract.PhotoInfo parseAlbum(JSONObject theJsonObject, boolean isMore) {
        return parseAlbum(theJsonObject, false, 0, isMore);
    }

    /**
     * Maps one album JSON object to a PhotoInfo. A missing required key (desc, name, mtime, ctime,
     * _id, cover_resource, unique, founder, founderId, aid) or any other exception yields null
     * rather than a partial object. When isMore is true the cover key is replaced by a URL:
     * getThumbnailUrl when encodeCloudPath is set with a positive size, otherwise getCoverUrl.
     * encodeCloudPath also decides whether a blocking getMemberList request is made for the album.
     */
    private AlbumContract.PhotoInfo parseAlbum(JSONObject theJsonObject, boolean encodeCloudPath, int imageSize, boolean isMore) {
        // A null input returns null without touching the network.
        if (null == theJsonObject) {
            return null;
        }
        try {
            // Name and description arrive Base64-encoded and are decoded in one try block, so an
            // invalid desc also leaves the name in its encoded form.
            String album_desc = theJsonObject.getString("desc");
            String album_name = theJsonObject.getString("name");

            try {
                if (!album_desc.isEmpty()) {
                    byte[] data = Base64.decode(album_desc, Base64.DEFAULT);
                    album_desc = new String(data);
                }

                if (album_name != "") {
                    byte[] data = Base64.decode(album_name, Base64.DEFAULT);
                    album_name = new String(data);
                }
            } catch (IllegalArgumentException e) {
            }

            // These keys are read with getString, so each is required; resource_num and jtime
            // below are optional and default to 0 and an empty string.
            String album_mtime = theJsonObject.getString("mtime");
            String album_ctime = theJsonObject.getString("ctime");
            String album_id = theJsonObject.getString("_id");
            String album_coverpath = theJsonObject.getString("cover_resource");
            if (isMore) {
                if (true == encodeCloudPath && imageSize > 0) {
                    album_coverpath = getThumbnailUrl(album_coverpath, imageSize);
                } else {
                    album_coverpath = getCoverUrl(album_coverpath);
                }
            }
            String album_unique = theJsonObject.getString("unique");
            int resourceNum = theJsonObject.optInt("resource_num");
            String founder = theJsonObject.getString("founder");
            String founderId = theJsonObject.getString("founderId");
            String aid = theJsonObject.getString("aid");
            String lastUpdateTime = theJsonObject.optString("jtime");

            // A null cover, which the URL helpers return for an empty key or a rejected resolver
            // call, is stored as an empty string. An empty string and the constant 2 fill the
            // remaining constructor slots.
            AlbumContract.PhotoInfo album = new AlbumContract.PhotoInfo(album_id, album_unique, album_name, album_coverpath != null ? album_coverpath : "", album_desc, "", 2, founderId);
            album.size = resourceNum;
            album.createTime = album_ctime;
            album.modifyTime = album_mtime;
            // Server fields land in PhotoInfo members with unrelated names: jtime goes to
            // albumName, founder to mimeType and member_num to height, with a default of 1 when it
            // is absent. Code reading these members must use the same mapping.
            album.albumName = lastUpdateTime;
            album.mimeType = founder;
            album.aid = aid;
            album.height = theJsonObject.optInt("member_num", 1);

            // Without encodeCloudPath, a member list of up to 10000 entries is fetched
            // synchronously. getAlbumList in that mode therefore makes one extra request per
            // album. A failed fetch just leaves photos null.
            if (true == encodeCloudPath) {
                album.photos = null;
            } else {
                album.photos = getMemberList(album_id, 10000, null);
            }

            return album;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Converts a resource JSON array into Photos, then fills image URLs with two batch calls. Each
     * item needs name, desc, position, uid, stime, _id, album_id, mtime, ctime, userHeads and url.
     * Any missing key or other exception makes the whole result null instead of skipping the item.
     * An empty array gives an empty list and no extra calls.
     */
    private ArrayList<Photo> parseResources(JSONArray array) {
        ArrayList<Photo> resultList = new ArrayList<>();
        try {
            // Preview requests, one per item whose first url entry is non-empty, in item order;
            // they are matched back later by walking the items that have a photoId.
            ArrayList<ThumbnailSpec> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Photo photo = new Photo();
                // Server keys are stored as they stand: name in location, desc in address,
                // position in locationDesc and uid in fileName.
                photo.location = array.getJSONObject(i).getString("name");
                photo.address = array.getJSONObject(i).getString("desc");
                photo.locationDesc = array.getJSONObject(i).getString("position");
                photo.fileName = array.getJSONObject(i).getString("uid");

                // The three text fields are Base64-encoded. Decoding stops at the first invalid
                // one, leaving that field and any later ones in their raw form.
                try {
                    if (!TextUtils.isEmpty(photo.location))
                        photo.location = new String(Base64.decode(photo.location, Base64.DEFAULT));
                    if (!TextUtils.isEmpty(photo.address))
                        photo.address = new String(Base64.decode(photo.address, Base64.DEFAULT));
                    if (!TextUtils.isEmpty(photo.locationDesc))
                        photo.locationDesc = new String(Base64.decode(photo.locationDesc, Base64.DEFAULT));
                } catch (IllegalArgumentException e) {
                }

                // stime is kept as text in place and parsed into timestamp below; mtime is parsed
                // into modifiedTime.
                photo.place = array.getJSONObject(i).getString("stime");
                photo.uid = array.getJSONObject(i).getString("_id");
                photo.albumId = array.getJSONObject(i).getString("album_id");

                // 有可能会抛出异常
                try {
                    // A null size leaves fileSize unchanged, and a non-numeric one is swallowed by
                    // the catch, so neither fails the item.
                    if (!array.getJSONObject(i).isNull("size")) {
                        photo.fileSize = Long.parseLong(array.getJSONObject(i).getString("size"));
                    }
                } catch (Exception e) {
                }

                String modifyDate = array.getJSONObject(i).getString("mtime");
                // ctime is read and its value discarded, but a missing key still throws and nulls
                // the whole result.
                array.getJSONObject(i).getString("ctime");
                photo.timestamp = AlbumApplication.parseTimestamp(photo.place);
                photo.modifiedTime = AlbumApplication.parseTimestamp(modifyDate);
                photo.thumbWidth = array.getJSONObject(i).optInt("width");
                photo.thumbHeight = array.getJSONObject(i).optInt("height");
                // praise_num and comment_num are stored as counts in rotation and flags. checked
                // is true only when praise is present and equals 1.
                photo.rotation = array.getJSONObject(i).optInt("praise_num");
                photo.flags = array.getJSONObject(i).optInt("comment_num");
                photo.checked = false;
                if (array.getJSONObject(i).has("praise")) {
                    photo.checked = array.getJSONObject(i).optInt("praise") == 1;
                }
                photo.key = array.getJSONObject(i).optString("uid");
                photo.displayName = array.getJSONObject(i).optString("userName");
                // userHeads is required; its three sizes fill groupKey, thumbnailPath and
                // originalPath.
                JSONObject jsonObject = array.getJSONObject(i).getJSONObject("userHeads");
                photo.groupKey = jsonObject.getString("180_180");
                photo.thumbnailPath = jsonObject.getString("50_50");
                photo.originalPath = jsonObject.getString("30_30");

                // Only the first url entry is used. It becomes photoId and, until the preview
                // batch replaces it, filePath.
                JSONArray bucketsArray = array.getJSONObject(i).getJSONArray("url");
                if (bucketsArray.length() > 0) {
                    photo.photoId = bucketsArray.getString(0);
                    if (!TextUtils.isEmpty(photo.photoId)) {
                        // The preview size starts from the app's target size. With known
                        // dimensions, the width is capped at the photo's own width and the height
                        // keeps the photo's aspect, using integer math. For example, a 400x300
                        // photo with target width 720 asks for 400x300, and a 1440x1080 photo asks
                        // for 720x540.
                        int width = AlbumApplication.getInstance().getTargetWidth();
                        int height = AlbumApplication.getInstance().getTargetHeight();

                        if (photo.thumbWidth > 0 && photo.thumbHeight > 0) {
                            if (photo.thumbWidth < width) {
                                width = photo.thumbWidth;
                            }

                            height = photo.thumbHeight * width / photo.thumbWidth;
                        }

                        photo.filePath = photo.photoId;

                        ThumbnailSpec thumbnailSpec = new ThumbnailSpec();
                        thumbnailSpec.url = photo.filePath;
                        thumbnailSpec.height = height;
                        thumbnailSpec.width = width;

                        list.add(thumbnailSpec);
                    }
                }

                photo.setType(2);
                resultList.add(photo);
            }

            // filePath is replaced only when the reply has exactly one URL per request. k advances
            // only over items with a photoId, mirroring how list was built. A shorter reply leaves
            // every filePath as the raw key.
            if (list.size() > 0) {
                ArrayList<String> thumbnailUrls = getThumbnailUrls(list);
                if (thumbnailUrls != null && thumbnailUrls.size() == list.size()) {
                    int k = 0;
                    for (int j = 0; j < resultList.size(); j++) {
                        if (!TextUtils.isEmpty(resultList.get(j).photoId)) {
                            resultList.get(j).filePath = thumbnailUrls.get(k++);
                        }
                    }
                }
            }

            if (list.size() > 0) {
                // Runs only when at least one item had a url. The whole photo list is passed to
                // DownloadUrlResolver at 200 by 200, and extension is filled only when it returns
                // one entry per photo.
                ArrayList<String> thumbnailUrls = DownloadUrlResolver.batchResolveUrls(resultList, 200, 200);
                if (thumbnailUrls != null && thumbnailUrls.size() == resultList.size()) {
                    for (int j = 0; j < resultList.size(); j++) {
                        resultList.get(j).extension = thumbnailUrls.get(j);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure discards the partial list, so callers see null rather than a half-parsed
            // page.
            resultList = null;
        }

        return resultList;
    }

    /**
     * Posts the request's form entity with a fresh DefaultHttpClient and returns the parsed reply
     * only when the status is 200 and errno is 0. Any other status, a non-JSON body, a missing
     * errno, a nonzero errno or an exception yields null. Callers therefore treat null as failure
     * and never see errmsg.
     */
    private JSONObject executePost(ApiRequest apiRequest) {
        HttpPost httpPost;
        UrlEncodedFormEntity encodedFormEntity;
        HttpResponse httpResponse;
        DefaultHttpClient httpClient = null;
        String response_content = "";
        boolean success = false;
        JSONObject jsonObject = null;

        try {
            String url = apiRequest.getUrl();
            httpPost = new HttpPost(url);

            encodedFormEntity = apiRequest.toEntity();

            response_content = EntityUtils.toString(encodedFormEntity);
            httpPost.setEntity(encodedFormEntity);
            httpClient = new DefaultHttpClient();
            httpResponse = httpClient.execute(httpPost);

            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                response_content = EntityUtils.toString(httpResponse.getEntity());
                LogUtil.info("parise", response_content);

                jsonObject = new JSONObject(response_content);

                // getInt throws when errno is missing or not numeric, and the catch below turns
                // that into null.
                success = jsonObject.getInt("errno") == 0;

                if (success) {
                    return jsonObject;
                }
            } else {
                LogUtil.verbose("mytest", "httpResponse" + statusCode);
            }

        } catch (Exception ex) {
            LogUtil.verbose("mytest", "ex" + ex);
        } finally {
            // The client is created per call and its connection manager is shut down on every path
            // where it exists, so nothing is reused between calls.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

        return null;
    }

    /**
     * Same contract as executePost, null unless the status is 200 and errno is 0, but with connect
     * and read timeouts in milliseconds and redirects enabled. getInviteCode uses it with 5000 for
     * each timeout.
     */
    private JSONObject executePostWithTimeout(ApiRequest apiRequest, int connectTimeout, int soTimeout) {
        HttpPost httpPost;
        UrlEncodedFormEntity encodedFormEntity;
        HttpResponse httpResponse;
        HttpClient httpClient = null;

        String response_content = "";
        boolean success = false;
        JSONObject jsonObject = null;

        try {
            String url = apiRequest.getUrl();
            httpPost = new HttpPost(url);
            encodedFormEntity = apiRequest.toEntity();
            response_content = EntityUtils.toString(encodedFormEntity);
            httpPost.setEntity(encodedFormEntity);

            httpClient = new DefaultHttpClient();
            HttpParams httpParams = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, soTimeout);

            HttpClientParams.setRedirecting(httpParams, true);
            httpResponse = httpClient.execute(httpPost);

            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                response_content = EntityUtils.toString(httpResponse.getEntity());
                jsonObject = new JSONObject(response_content);

                success = jsonObject.getInt("errno") == 0;

                if (success) {
                    return jsonObject;
                }
            } else {
                LogUtil.verbose("mytest", "httpResponse" + statusCode);
            }

        } catch (Exception ex) {
            LogUtil.verbose("mytest", "ex" + ex);
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

        return null;
    }

    /**
     * The decimal text of Math.random, sent as rand so that each request carries a fresh value.
     */
    private String randomParam() {
        Double r = Math.random();

        return r.toString();
    }

    /**
     * Timed post used by search, login, user info, avatar, nickname and QR-code calls. Unlike
     * executePost, it returns any reply that parses as JSON whatever its errno, so those callers
     * read errno and errmsg themselves. It still returns null on a non-200 status, a timeout or a
     * parse error.
     */
    private JSONObject executeTimed(ApiRequest apiRequest, int connectTimeout, int soTimeout) {
        HttpClient httpClient = null;
        try {
            String url = apiRequest.getUrl();

            HttpPost httpPost = new HttpPost(url);
            UrlEncodedFormEntity encodedFormEntity = apiRequest.toEntity();

            String response_content = EntityUtils.toString(encodedFormEntity);
            httpPost.setEntity(encodedFormEntity);

            httpClient = new DefaultHttpClient();
            HttpParams httpParams = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, soTimeout);

            HttpClientParams.setRedirecting(httpParams, true);
            HttpResponse httpResponse = httpClient.execute(httpPost);

            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                response_content = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jsonObject = new JSONObject(response_content);

                // new JSONObject never returns null, so a 200 reply that parses always returns
                // here.
                if (null != jsonObject)
                    return jsonObject;
            } else {
                LogUtil.verbose("mytest", "httpResponse" + statusCode);
            }
        } catch (Exception ex) {
            LogUtil.verbose("mytest", "ex" + ex);
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

        return null;
    }

    /**
     * One preview request for getThumbnailUrls: url is the stored key, and width and height are
     * sent as text fields. Replies are matched to these specs by position.
     */
    public static class ThumbnailSpec {
        public String url;
        public int width;
        public int height;
    }

    /**
     * Screen width clamped for cover previews: 0 becomes 800 and anything over 1000 becomes 1000.
     * For example, 1440 yields 1000 and 720 stays 720.
     */
    private int getDefaultImageSize() {
        int requestWidth = AlbumApplication.getInstance().getScreenWidth();
        if (0 == requestWidth) {
            requestWidth = 800;
        }

        if (requestWidth > 1000) {
            requestWidth = 1000;
        }

        return requestWidth;
    }

    /**
     * Shortens a server timestamp for display. Only strings exactly as long as the pattern (19
     * characters) are rewritten; anything else, including an empty string, is returned unchanged,
     * and null throws. Date parts are compared as text at the same positions of
     * AlbumApplication.getCurrentTimeString, so that string must share the layout.
     */
    public static String formatTime(String original) {
        String format = "yyyy-MM-dd HH:mm:ss";
        String result = original;
        int len = (new String(format)).length();

        if (original.length() == len) {
            String substr = original.substring(0, 16);

            String currentTime = AlbumApplication.getCurrentTimeString();
            String year = substr.substring(0, 4);
            String month = substr.substring(5, 7);
            String day = substr.substring(8, 10);

            String currentYear = currentTime.substring(0, 4);
            String currentMonth = currentTime.substring(5, 7);
            String currentDay = currentTime.substring(8, 10);

            // Same day keeps only the hour and minute (characters 11 to 15). Same year gives month
            // and day followed by the Chinese month and day markers. Other years also prefix the
            // year with its marker. Leading zeros are dropped, so month 03 and day 09 become 3 and
            // 9.
            if (currentYear.compareTo(year) == 0) {
                if ((currentMonth.compareTo(month) == 0) && (currentDay.compareTo(day) == 0)) {
                    result = substr.substring(11);
                } else {
                    result = ((month.startsWith("0")) ? month.substring(1) : month) + "月" + ((day.startsWith("0")) ? day.substring(1) : day) + "日";
                }
            } else {
                result = year + "年" + ((month.startsWith("0")) ? month.substring(1) : month) + "月" + ((day.startsWith("0")) ? day.substring(1) : day) + "日";
            }
        }

        return result;
    }

    /**
     * Builds every request from baseUrl plus the endpoint suffix, the instance credentials, and
     * the rand and ver fields. It never returns null, so the null checks in callers always pass.
     */
    private ApiRequest newRequest(String interfaceUrl) {
        ApiRequest request = new ApiRequest(baseUrl, credentials);
        request.withSuffix(interfaceUrl);
        request.put("rand", randomParam());
        request.put("ver", apiVersion);
        return request;
    }

    /**
     * Message texts can embed a Base64-encoded album name between the first 《 and the first 》.
     * That span is decoded and every occurrence of the encoded text is replaced with it. Null or
     * empty content, a missing marker, an empty span, an empty decode or invalid Base64 leave the
     * text unchanged.
     */
    private String decodeTitleMarkers(String content) {
        if (!TextUtils.isEmpty(content)) {
            int index0 = content.indexOf("《");
            int index1 = content.indexOf("》");
            if (index0 != -1 && index1 != -1) {
                String str = content.substring(index0 + 1, index1);
                if (null != str && !str.isEmpty()) {
                    try {
                        byte[] data = Base64.decode(str, Base64.DEFAULT);
                        String albumName = new String(data);

                        if (null != albumName && !albumName.isEmpty()) {
                            content = content.replace(str, albumName);
                        }
                    } catch (IllegalArgumentException e) {
                    }
                }
            }
        }
        return content;
    }

    /**
     * Redeems an invite code and returns the joined album, or null. It posts directly rather than
     * through executePost, so that on failure the server's errmsg, or a status-code message, can
     * be appended to message. On success message is cleared. A network or parse exception is only
     * logged and leaves message as it was.
     */
    public AlbumContract.PhotoInfo useInviteCode(String code, StringBuffer message) {
        ApiRequest request = newRequest(useInviteCodePath);
        AlbumContract.PhotoInfo album = null;

        if (null != request) {
            request.put("code", code);

            try {
                String url = request.getUrl();
                HttpPost httpPost = new HttpPost(url);
                UrlEncodedFormEntity encodedFormEntity = request.toEntity();
                String response_content = EntityUtils.toString(encodedFormEntity);
                httpPost.setEntity(encodedFormEntity);

                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpPost);

                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    response_content = EntityUtils.toString(httpResponse.getEntity());

                    JSONObject jsonObject = new JSONObject(response_content);
                    try {
                        // data is read before errno, so a reply without data takes the catch and
                        // reports errmsg even when errno is 0.
                        JSONObject data = jsonObject.getJSONObject("data");
                        boolean success = jsonObject.getInt("errno") == 0;

                        if (success) {
                            message.setLength(0);
                            // parseAlbum's single-argument form also resolves the cover and
                            // fetches members, so this makes further requests.
                            album = parseAlbum(data);
                        } else {
                            message.append(jsonObject.getString("errmsg"));
                        }
                    } catch (Exception e) {
                        message.append(jsonObject.getString("errmsg"));
                    }
                } else {
                    message.append("服务器返回失败 code：" + statusCode);
                }
            } catch (Exception e) {
                LogUtil.verbose("mytest", "ex" + e);
            }
        }

        return album;
    }

    /**
     * Looks up an album by key with 5-second timeouts. errno is appended to errorCode, when
     * non-null, before it is checked, so the caller can tell a server refusal from a network
     * failure, which appends nothing. The parsed album is returned only for errno 0.
     */
    public AlbumContract.PhotoInfo searchAlbum(String searchKey, StringBuilder errorCode) {
        ApiRequest request = newRequest(albumSearchPath);
        AlbumContract.PhotoInfo album = null;

        if (null != request) {
            request.put("key", searchKey);
            JSONObject result = executeTimed(request, 5000, 5000);

            if (null != result) {
                try {
                    int errno = result.getInt("errno");
                    if (errorCode != null) {
                        errorCode.append(errno);
                    }
                    if (errno == 0) {
                        JSONObject data = result.getJSONObject("data");
                        if (data != null) {
                            album = parseAlbum(data);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        return album;
    }

    /**
     * Clamps the edge to 100..300 and takes about 2.67 times it as the width, truncated: 50
     * becomes 100 and gives width 266, and 500 becomes 300. Returns null for an empty key or when
     * the resolver rejects the arguments.
     */
    public String getThumbnailUrl(String originalUrl, int theMaxEdge) {
        if (!TextUtils.isEmpty(originalUrl)) {
            int maxEdge = theMaxEdge;
            if (maxEdge < 100)
                maxEdge = 100;
            if (maxEdge > 300) {
                maxEdge = 300;
            }

            int width = (int) (2.6666666666666665 * maxEdge);

            try {
                return DownloadUrlResolver.getBlockUrl(originalUrl, width, maxEdge);
            } catch (IllegalArgumentException e) {
            }
        }

        return null;
    }

    /**
     * Single-spec wrapper over getThumbnailUrls; returns the first URL, or null when the batch
     * fails or comes back empty.
     */
    public String getSizedUrl(String originalUrl, int width, int height) {
        ArrayList<ThumbnailSpec> list = new ArrayList<>();
        ThumbnailSpec thumbnailSpec = new ThumbnailSpec();
        thumbnailSpec.url = originalUrl;
        thumbnailSpec.width = width;
        thumbnailSpec.height = height;

        list.add(thumbnailSpec);

        ArrayList<String> thumbnailUrls = getThumbnailUrls(list);
        if (thumbnailUrls != null && thumbnailUrls.size() > 0) {
            return thumbnailUrls.get(0);
        }

        return null;
    }

    /**
     * Posts a comment and returns the new content_id, or null when the call fails or the reply
     * lacks it. toid is sent only when non-empty and voice only when non-null.
     */
    public String addComment(String album_id, String resource_id, String toid, String content, String voice) {
        ApiRequest request = newRequest(commentAddPath);
        String content_id = null;

        if (null != request) {
            try {
                request.put("album_id", album_id);
                request.put("resource_id", resource_id);
                request.put("content", content);
                if (!TextUtils.isEmpty(toid))
                    request.put("toid", toid);
                if (voice != null) {
                    request.put("voice", voice);
                }
            } catch (Exception e) {
                return null;
            }

            // A null result covers both transport errors and a nonzero errno, because executePost
            // folds them together.
            JSONObject result = executePost(request);

            if (null != result) {
                try {
                    JSONObject data = result.getJSONObject("data");
                    if (data != null) {
                        content_id = data.getString("content_id");
                    }
                } catch (Exception e) {

                }
            }
        }

        return content_id;
    }

    /**
     * Builds the message-center overview: an optional verification entry first, then one entry per
     * album. The verification entry is added only when its msg is non-empty. A reply without data,
     * verify or albums makes the whole result null. Album covers are swapped for sized preview
     * URLs in one batch.
     */
    public ArrayList<AlbumItem> getMessages() {
        ArrayList<AlbumItem> list = null;
        ArrayList<ThumbnailSpec> linkList = null;
        ApiRequest request = newRequest("/message/getMInfo");

        if (null != request) {
            JSONObject result = executePost(request);

            if (null != result) {
                try {
                    list = new ArrayList<>();
                    JSONObject data = result.getJSONObject("data");
                    JSONObject jsonObject = data.getJSONObject("verify");

                    if (null != jsonObject) {
                        AlbumItem item = new AlbumItem();
                        item.count = jsonObject.getInt("num");
                        item.message = jsonObject.getString("msg");
                        if (!TextUtils.isEmpty(item.message)) {
                            item.message = decodeTitleMarkers(item.message);
                            item.title = "验证消息";
                            // ctime is parsed into timestamp before formatTime shortens it,
                            // because the shortened text no longer holds a full date.
                            item.time = jsonObject.getString("ctime");
                            item.timestamp = AlbumApplication.parseTimestamp(item.time);
                            item.time = formatTime(item.time);
                            item.type = jsonObject.getInt("type");
                            item.id = jsonObject.getString("_id");
                            item.msgId = jsonObject.optString("msg_id");
                            list.add(item);
                        }
                    }

                    JSONArray jsonArray = data.getJSONArray("albums");
                    ArrayList<AlbumItem> albumItemList = new ArrayList<>();
                    // One spec is added per album entry, even for an empty cover, so linkList and
                    // albumItemList stay the same length and can be matched by index.
                    linkList = new ArrayList<>();

                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AlbumItem item = new AlbumItem();
                            item.msgId = jsonArray.getJSONObject(i).optString("msg_id");
                            item.time = jsonArray.getJSONObject(i).optString("ctime");
                            item.timestamp = AlbumApplication.parseTimestamp(item.time);
                            item.time = formatTime(item.time);
                            boolean isVoiceMessage = jsonArray.getJSONObject(i).optInt("voice") == 1;

                            // Voice messages show a fixed resource string instead of the server
                            // text, so msg is not required for them.
                            if (isVoiceMessage) {
                                item.message = AppUtil.getString(R.string.voice_msg);
                            } else {
                                item.message = jsonArray.getJSONObject(i).getString("msg");
                                if (!TextUtils.isEmpty(item.message)) {
                                    item.message = decodeTitleMarkers(item.message);
                                }
                            }

                            item.count = jsonArray.getJSONObject(i).getInt("num");
                            item.title = jsonArray.getJSONObject(i).getString("name");
                            item.coverUrl = jsonArray.getJSONObject(i).getString("cover_resource");
                            item.type = jsonArray.getJSONObject(i).getInt("type");

                            ThumbnailSpec thumbnailSpec = new ThumbnailSpec();
                            thumbnailSpec.url = item.coverUrl;
                            thumbnailSpec.width = getDefaultImageSize();
                            thumbnailSpec.height = scaleByRatio(thumbnailSpec.width);

                            linkList.add(thumbnailSpec);

                            // Album names arrive Base64-encoded; an invalid one is kept as
                            // received.
                            if (!TextUtils.isEmpty(item.title)) {
                                try {
                                    item.title = new String(Base64.decode(item.title, Base64.DEFAULT));
                                } catch (IllegalArgumentException e) {
                                }
                            }

                            item.id = jsonArray.getJSONObject(i).getString("_id");
                            item.resourceId = jsonArray.getJSONObject(i).optString("resourceId");
                            albumItemList.add(item);
                        }
                    }

                    if (linkList.size() > 0) {
                        ArrayList<String> thumbnailUrls = getThumbnailUrls(linkList);
                        // Covers stay as raw keys unless the reply has one URL per album.
                        if (thumbnailUrls != null && thumbnailUrls.size() == albumItemList.size()) {
                            for (int j = 0; j < albumItemList.size(); j++) {
                                AlbumItem item = albumItemList.get(j);
                                item.coverUrl = thumbnailUrls.get(j);
                            }
                        }
                    }

                    // Album entries follow the verification entry, so index 0 is the verification
                    // message whenever one was added.
                    list.addAll(albumItemList);
                } catch (Exception e) {
                    LogUtil.verbose("fds", "fdsf");
                    list = null;
                }
            }

        }

        return list;
    }

    /**
     * Fetches one page of message details. Returns null for a non-positive count, a failed call or
     * any parse error. With mtype 1 the page is selected by type; otherwise it is selected by the
     * message id mid. newRid is optional: when non-empty it is sent as the cursor, and when
     * non-null it is replaced by the reply's lastRid.
     */
    public ArrayList<AlbumMessageItem> getMessageList(int mtype, int sorttype, int rd, int status, String mid, int requestCount, StringBuffer newRid) {
        ArrayList<AlbumMessageItem> list = null;

        if (requestCount <= 0) {
            return null;
        }

        ApiRequest request = newRequest("/message/getList");

        if (null != request) {
            try {
                if (!TextUtils.isEmpty(newRid))
                    request.put("rid", newRid.toString());
                request.put("count", "" + requestCount);
                request.put("status", "" + status);
                request.put("sr", "" + sorttype);
                request.put("rd", "" + rd);

                if (mtype == 1) {
                    request.put("mtype", "" + mtype);
                } else {
                    request.put("id", mid);
                }
            } catch (Exception e) {
                return null;
            }

            JSONObject jsonObject = executePost(request);
            if (null != jsonObject) {
                try {
                    JSONObject newData = jsonObject.getJSONObject("data");

                    // The cursor is updated before items are parsed, so it advances even when the
                    // page later fails to parse and null is returned.
                    if (newRid != null) {
                        newRid.setLength(0);
                        newRid.append(newData.optString("lastRid"));
                    }

                    JSONArray data = newData.getJSONArray("data");
                    list = new ArrayList<>();
                    ArrayList<ThumbnailSpec> linkList = new ArrayList<>();

                    for (int i = 0; i < data.length(); i++) {
                        AlbumMessageItem albumMessageItem = new AlbumMessageItem();
                        albumMessageItem.albumId = data.getJSONObject(i).optString("album_id");
                        albumMessageItem.resourceId = data.getJSONObject(i).optString("resourceId");
                        albumMessageItem.userName = data.getJSONObject(i).optString("userName");
                        albumMessageItem.time = data.getJSONObject(i).optString("mtime");
                        albumMessageItem.time = formatTime(albumMessageItem.time);
                        albumMessageItem.rid = data.getJSONObject(i).optString("rid");
                        albumMessageItem.status = data.getJSONObject(i).optInt("status");
                        albumMessageItem.type = data.getJSONObject(i).optInt("type");
                        albumMessageItem.inviteId = data.getJSONObject(i).optString("inviteId");
                        albumMessageItem.inviteStatus = data.getJSONObject(i).optInt("inviteStatus");
                        albumMessageItem.content = data.getJSONObject(i).optString("content");
                        // content may embed an encoded album name; decodeTitleMarkers restores it.
                        albumMessageItem.content = decodeTitleMarkers(albumMessageItem.content);

                        boolean isVoiceMessage = data.getJSONObject(i).optInt("voice") == 1;

                        // For voice items, the placeholder resource text inside content is
                        // replaced with the voice label.
                        if (isVoiceMessage) {
                            String toReplace = AppUtil.getString(R.string.voice_replace_msg);
                            albumMessageItem.content = albumMessageItem.content.replace(toReplace, AppUtil.getString(R.string.voice_msg));
                        }

                        // Only the first picture is previewed, at 100 by 100. Items without one
                        // add no spec, which is why the merge below keeps a separate counter.
                        JSONArray picUrls = data.getJSONObject(i).optJSONArray("picUrl");

                        if (null != picUrls && picUrls.length() > 0) {
                            albumMessageItem.picUrl = picUrls.getString(0);
                            if (!TextUtils.isEmpty(albumMessageItem.picUrl)) {
                                ThumbnailSpec thumbnailSpec = new ThumbnailSpec();
                                thumbnailSpec.url = albumMessageItem.picUrl;
                                thumbnailSpec.width = 100;
                                thumbnailSpec.height = 100;

                                linkList.add(thumbnailSpec);
                            }
                        }

                        // headImg is required on every item; a missing one nulls the whole page.
                        JSONObject headImage = data.getJSONObject(i).getJSONObject("headImg");
                        albumMessageItem.head180 = headImage.getString("180_180");
                        albumMessageItem.head50 = headImage.getString("50_50");
                        albumMessageItem.head30 = headImage.getString("30_30");
                        list.add(albumMessageItem);
                    }

                    if (linkList.size() > 0) {
                        ArrayList<String> thumbnailUrls = getThumbnailUrls(linkList);

                        // URLs are applied only when the reply has one per spec. originalIndex
                        // advances only over items with a picUrl, matching the build order above.
                        if (null != thumbnailUrls && thumbnailUrls.size() == linkList.size()) {
                            int originalIndex = 0;

                            for (int i = 0; i < list.size(); i++) {
                                AlbumMessageItem albumMessageItem = list.get(i);
                                if (!TextUtils.isEmpty(albumMessageItem.picUrl)) {
                                    list.get(i).picUrl = thumbnailUrls.get(originalIndex);
                                    originalIndex++;
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    list = null;
                }
            }

        }
        return list;
    }

    /**
     * Default album page: covers are resolved at screen-based sizes, and member lists are fetched
     * per album.
     */
    public ArrayList<AlbumContract.PhotoInfo> getAlbumList(int requestCount, StringBuffer newRid) {
        return getAlbumList(requestCount, newRid, false, 0);
    }

    /**
     * Fetches one page of albums; newRid must be non-null for a result, since it is overwritten
     * with lastRid. Albums that fail to parse are skipped. Covers are then resolved in one batch:
     * with useCloudPath at a height of 100..300 and about 2.67 times that width, otherwise at
     * getDefaultImageSize with its scaleByRatio height. A parse error after the list is created
     * returns the albums built so far.
     */
    public ArrayList<AlbumContract.PhotoInfo> getAlbumList(int requestCount, StringBuffer newRid, boolean useCloudPath, int thumbImageSize) {
        ArrayList<AlbumContract.PhotoInfo> resultList1 = null;

        if (requestCount <= 0) {
            return resultList1;
        }

        ApiRequest request = newRequest("/album/getlist");
        if (null != request) {
            try {
                request.put("count", "" + requestCount);

                // TextUtils.isEmpty accepts a null buffer, so a first call can pass an empty or
                // null rid and no cursor is sent.
                if (!TextUtils.isEmpty(newRid))
                    request.put("rid", newRid.toString());
            } catch (Exception e) {
                return resultList1;
            }

            JSONObject jsonObject = executePost(request);
            if (null != jsonObject) {
                try {
                    JSONObject object = jsonObject.getJSONObject("data");
                    LogUtil.verbose("test", object.toString());
                    newRid.setLength(0);
                    newRid.append(object.optString("lastRid"));
                    JSONArray data = object.getJSONArray("data");
                    resultList1 = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        AlbumContract.PhotoInfo album = null;

                        // Both branches keep the cover key raw for the batch below. Only the
                        // non-cloud branch fetches each album's members.
                        if (true == useCloudPath) {
                            album = parseAlbum(data.getJSONObject(i), useCloudPath, thumbImageSize, false);
                        } else {
                            album = parseAlbum(data.getJSONObject(i), false);
                        }

                        if (null != album) {
                            resultList1.add(album);
                        }
                    }

                    ArrayList<ThumbnailSpec> thumbnailSpecArrayList = new ArrayList<>();
                    for (int j = 0; j < resultList1.size(); j++) {
                        ThumbnailSpec thumbnailSpec = new ThumbnailSpec();
                        thumbnailSpec.url = resultList1.get(j).previewUrl;

                        if (useCloudPath) {
                            // Clamped to 100..300 for every album; a size of 0 becomes 100, which
                            // gives width 266.
                            if (thumbImageSize < 100)
                                thumbImageSize = 100;
                            if (thumbImageSize > 300)
                                thumbImageSize = 300;

                            thumbnailSpec.width = (int) (2.6666666666666665 * thumbImageSize);
                            thumbnailSpec.height = thumbImageSize;
                        } else {
                            thumbnailSpec.width = getDefaultImageSize();
                            thumbnailSpec.height = scaleByRatio(thumbnailSpec.width);
                        }

                        thumbnailSpecArrayList.add(thumbnailSpec);
                    }

                    if (thumbnailSpecArrayList.size() > 0) {
                        ArrayList<String> thumbnailUrls = getThumbnailUrls(thumbnailSpecArrayList);
                        // previewUrl is replaced only when one URL comes back per album.
                        if (null != thumbnailUrls && thumbnailUrls.size() == resultList1.size()) {
                            for (int k = 0; k < resultList1.size(); k++) {
                                AlbumContract.PhotoInfo itemData = resultList1.get(k);
                                itemData.previewUrl = thumbnailUrls.get(k);
                            }
                        }
                    }

                } catch (Exception e) {
                }
            }
        }

        return resultList1;
    }

    /**
     * Fetches up to requestCount members of an album. newRid is optional as a cursor and, when
     * non-null, receives lastRid. Only JSONException is caught while parsing, and any missing
     * member key, including headImg, discards the whole page and returns null.
     */
    public ArrayList<AlbumMember> getMemberList(String albumid, int requestCount, StringBuffer newRid) {
        ArrayList<AlbumMember> members = null;

        if (requestCount <= 0) {
            return members;
        }

        ApiRequest request = newRequest("/album/getMemberList");

        if (null != request) {
            try {
                String countValue = requestCount + "";
                request.put("album_id", albumid);
                request.put("count", countValue);
                if (!TextUtils.isEmpty(newRid))
                    request.put("rid", newRid.toString());
            } catch (Exception e) {
                return members;
            }

            JSONObject jsonObject = executePost(request);

            if (null != jsonObject) {
                try {
                    ArrayList<AlbumMember> memberList = new ArrayList<>();
                    JSONObject object1 = jsonObject.getJSONObject("data");

                    // The cursor is updated before members are parsed, so it advances even if the
                    // page then fails.
                    if (newRid != null) {
                        newRid.setLength(0);
                        newRid.append(object1.optString("lastRid"));
                    }

                    JSONArray data = object1.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        AlbumMember albumMember = new AlbumMember();
                        albumMember.id = data.getJSONObject(i).getString("_id");
                        albumMember.uid = data.getJSONObject(i).getString("uid");
                        albumMember.nickName = data.getJSONObject(i).getString("nickName");
                        albumMember.qid = data.getJSONObject(i).getString("qid");
                        albumMember.modifyTime = data.getJSONObject(i).getString("mtime");
                        albumMember.createTime = data.getJSONObject(i).getString("ctime");
                        albumMember.userName = data.getJSONObject(i).getString("userName");
                        JSONObject jsonObject1 = data.getJSONObject(i).getJSONObject("headImg");
                        albumMember.head180 = jsonObject1.getString("180_180");
                        albumMember.head50 = jsonObject1.getString("50_50");
                        albumMember.head30 = jsonObject1.getString("30_30");
                        memberList.add(albumMember);
                    }
                    members = memberList;
                } catch (JSONException e) {
                }
            }
        }
        return members;
    }

    /**
     * Non-private resource page of an album; see the four-argument form for its exception
     * contract.
     */
    public ArrayList<Photo> getResourceList(String album_id, int requestCount, StringBuffer newRid) {
        return getResourceList(album_id, requestCount, newRid, false);
    }

    /**
     * Fetches one page of an album's resources and reports failure by throwing, rethrown unchecked
     * through sneakyThrow, so callers must catch Exception. newRid must be non-null: it is sent as
     * rid when non-empty and replaced by lastRid. isPrivate adds self=1. A reply without an inner
     * data array returns null. Item-level parse errors inside parseResources also give null rather
     * than an exception.
     */
    public ArrayList<Photo> getResourceList(String album_id, int requestCount, StringBuffer newRid, boolean isPrivate) {
        try {
            ArrayList<Photo> resultList = null;

            if (requestCount <= 0) {
                return resultList;
            }

            ApiRequest request = newRequest("/resource/getList");

            if (null != request) {
                try {
                    // Parameters go as a one-element JSON array under data rather than as plain
                    // form fields.
                    JSONArray jsonArray = new JSONArray();
                    JSONObject json = new JSONObject();

                    String countValue = requestCount + "";
                    if (newRid.length() > 0) {
                        json.put("rid", newRid.toString());
                    }

                    if (isPrivate) {
                        json.put("self", "1");
                    }

                    json.put("count", countValue);
                    json.put("album_id", album_id);
                    jsonArray.put(json);
                    request.setJsonArray("data", jsonArray);
                } catch (Exception e) {
                    throw e;
                }

                JSONObject result = executePost(request);

                // 请求失败时抛出异常
                if (null == result) {
                    throw new Exception();
                }

                try {
                    // A reply without a data object throws here and reaches the caller.
                    JSONObject object = result.getJSONObject("data");
                    newRid.setLength(0);
                    newRid.append(object.optString("lastRid"));

                    if (object.has("data")) {
                        JSONArray data = object.getJSONArray("data");
                        resultList = parseResources(data);
                    }
                } catch (Exception e) {
                    throw e;
                }
            }

            return resultList;
        } catch (Throwable t) {
            // Rethrows any throwable unchanged, checked or not, without declaring it.
            throw sneakyThrow(t);
        }
    }

    // 不声明受检异常而直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is. Returning
        // RuntimeException lets callers write throw sneakyThrow(t), so the compiler sees the
        // method end.
        throw (T) thrown;
    }

    /**
     * Fetches the names of users who praised a resource. newRid must be non-null for a result,
     * since it is overwritten with lastRid. A missing userName adds an empty string, keeping
     * positions aligned with the reply.
     */
    public ArrayList<String> getPraiseList(String album_id, String resource_id, StringBuffer newRid, int requestCount) {
        ArrayList<String> resultList = null;
        if (requestCount <= 0) {
            return resultList;
        }

        ApiRequest request = newRequest(praiseListPath);

        if (null != request) {
            try {
                request.put("album_id", album_id);
                request.put("resource_id", resource_id);
                request.put("count", "" + requestCount);
                if (!TextUtils.isEmpty(newRid))
                    request.put("rid", newRid.toString());
            } catch (Exception ex) {
                return resultList;
            }

            JSONObject jsonObject = executePost(request);
            if (null != jsonObject) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    newRid.setLength(0);
                    newRid.append(data.optString("lastRid"));

                    ArrayList<String> userNames = new ArrayList<>();
                    JSONArray jsonArray = data.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String userName = jsonArray.getJSONObject(i).optString("userName");
                        userNames.add(userName);
                    }
                    resultList = userNames;
                } catch (Exception ex) {

                }
            }
        }

        return resultList;
    }

    /**
     * Deletes a comment by id; true only when the server answers with errno 0.
     */
    public boolean deleteComment(String id) {
        ApiRequest request = newRequest(commentDelPath);
        if (null == request) {
            return false;
        }
        request.put("id", id);
        return executePost(request) != null;
    }

    /**
     * Fetches a page of comments for a resource; rid is always sent and must be non-null. Each
     * comment needs _id, ctime, album_id, resource_id, content, uid, userName and headImg, and any
     * missing one discards the page. Unlike the other list methods, this does not update rid.
     */
    public ArrayList<CommentItem> getCommentList(String resource_id, StringBuffer rid, int requestCount) {
        ArrayList<CommentItem> resultList = null;
        if (requestCount <= 0) {
            return resultList;
        }

        ApiRequest request = newRequest(commentListPath);
        if (null != request) {
            try {
                request.put("resource_id", resource_id);
                request.put("rid", rid.toString());
                request.put("count", "" + requestCount);
            } catch (Exception ex) {
                return resultList;
            }

            JSONObject jsonObject = executePost(request);

            if (null != jsonObject) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (data != null) {
                        JSONArray array = data.getJSONArray("data");
                        if (null != array) {
                            ArrayList<CommentItem> comments = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                CommentItem commentItem = new CommentItem();
                                commentItem.id = array.getJSONObject(i).getString("_id");
                                commentItem.time = array.getJSONObject(i).getString("ctime");
                                commentItem.time = formatTime(commentItem.time);
                                commentItem.albumId = array.getJSONObject(i).getString("album_id");
                                commentItem.resourceId = array.getJSONObject(i).getString("resource_id");
                                commentItem.content = array.getJSONObject(i).getString("content");
                                commentItem.uid = array.getJSONObject(i).getString("uid");
                                commentItem.userName = array.getJSONObject(i).getString("userName");

                                JSONObject headJson = json.getJSONObject("headImg");
                                if (json != null) {
                                    commentItem.head180 = headJson.getString("180_180");
                                    commentItem.head50 = headJson.getString("50_50");
                                    commentItem.head30 = headJson.getString("30_30");
                                }

                                // getString throws when voice is absent, so the catch marks the
                                // item as text (type 1), and a present voice makes it type 2.
                                commentItem.type = 1;
                                try {
                                    commentItem.voice = array.getJSONObject(i).getString("voice");
                                    commentItem.type = 2;
                                } catch (Exception e) {
                                    commentItem.type = 1;
                                }
                                comments.add(commentItem);
                            }
                            resultList = comments;
                        }
                    }
                } catch (Exception ex) {
                }

            }
        }

        return resultList;
    }

    /**
     * Fetches already-read message entries with their album covers and marks each as type 2. rid
     * must be non-null: it is sent when non-empty and replaced by lastRid. Any parse error returns
     * null.
     */
    public ArrayList<AlbumItem> getReadMessages(StringBuffer rid, int count) {
        ArrayList<AlbumItem> list = null;

        if (count <= 0) {
            return list;
        }

        ApiRequest request = newRequest("/message/getReadedList");
        if (null != request) {
            if (!TextUtils.isEmpty(rid))
                request.put("rid", rid.toString());

            request.put("count", "" + count);
            JSONObject result = executePost(request);

            if (null != result) {
                try {
                    list = new ArrayList<>();
                    ArrayList<ThumbnailSpec> linkList = new ArrayList<>();
                    JSONObject newData = result.getJSONObject("data");

                    rid.setLength(0);
                    rid.append(newData.optString("lastRid"));
                    JSONArray data = newData.getJSONArray("data");

                    if (null != data) {
                        for (int i = 0; i < data.length(); i++) {
                            AlbumItem albumItem = new AlbumItem();
                            albumItem.time = data.getJSONObject(i).optString("ctime");
                            albumItem.timestamp = AlbumApplication.parseTimestamp(albumItem.time);
                            albumItem.time = formatTime(albumItem.time);
                            albumItem.message = data.getJSONObject(i).getString("msg");
                            // Read entries always require msg, unlike the album entries in
                            // getMessages, which skip it for voice messages.
                            albumItem.message = decodeTitleMarkers(albumItem.message);
                            boolean isVoiceMessage = data.getJSONObject(i).optInt("voice") == 1;

                            if (isVoiceMessage) {
                                String toReplace = AppUtil.getString(R.string.voice_replace_msg);
                                albumItem.message = albumItem.message.replace(toReplace, AppUtil.getString(R.string.voice_msg));
                            }

                            albumItem.title = data.getJSONObject(i).getString("name");
                            albumItem.coverUrl = data.getJSONObject(i).getString("cover_resource");

                            ThumbnailSpec thumbnailSpec = new ThumbnailSpec();
                            thumbnailSpec.url = albumItem.coverUrl;
                            thumbnailSpec.width = getDefaultImageSize();
                            thumbnailSpec.height = scaleByRatio(thumbnailSpec.width);

                            linkList.add(thumbnailSpec);

                            if (!TextUtils.isEmpty(albumItem.title)) {
                                try {
                                    albumItem.title = new String(Base64.decode(albumItem.title, Base64.DEFAULT));
                                } catch (IllegalArgumentException e) {
                                }
                            }

                            albumItem.id = data.getJSONObject(i).getString("_id");
                            albumItem.type = 2;
                            list.add(albumItem);
                        }
                    }

                    // One spec is added per entry, so a reply with as many URLs as entries maps
                    // back by index.
                    if (linkList.size() > 0) {
                        ArrayList<String> thumbnailUrls = getThumbnailUrls(linkList);
                        if (thumbnailUrls != null && thumbnailUrls.size() == list.size()) {
                            for (int j = 0; j < list.size(); j++) {
                                AlbumItem albumItem = list.get(j);
                                albumItem.coverUrl = thumbnailUrls.get(j);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.verbose("fds", "fdsf");
                    list = null;
                }
            }
        }

        return list;
    }

    /**
     * Fetches resources by id in one request. An empty list returns null without a request.
     * Parsing goes through parseResources, including its two URL batches.
     */
    public ArrayList<Photo> getResourceInfos(ArrayList<String> resourceIdArray) {
        ArrayList<Photo> photoArrayList = null;

        if (resourceIdArray.size() == 0) {
            return photoArrayList;
        }

        ApiRequest request = newRequest("/resource/getInfos");
        if (request != null) {
            try {
                ArrayList<String> necessaryValues = new ArrayList<>();
                int size = resourceIdArray.size();
                for (int i = 0; i < size; i++) {
                    String value = resourceIdArray.get(i);
                    // Ids are taken up to the first null, so any ids after a null are silently
                    // dropped.
                    if (null == value) {
                        break;
                    }

                    necessaryValues.add(value);
                }

                request.setArrayValues("data", necessaryValues);
            } catch (Exception e) {
                return photoArrayList;
            }

            JSONObject jsonObject = executePost(request);
            if (null != jsonObject) {
                try {
                    JSONObject object = jsonObject.getJSONObject("data");
                    photoArrayList = parseResources(object.getJSONArray("data"));
                } catch (Exception ex) {

                }
            }
        }

        return photoArrayList;
    }

    /**
     * Requests one upload token per map entry, sending the key as name and the value as fsize.
     * Entries go in the HashMap's iteration order and empty tokens are skipped, so tokens cannot
     * in general be matched to files by position; getBlockToken avoids this with a single entry.
     * Returns null on any failure.
     */
    public ArrayList<String> getBlockTokens(HashMap<String, String> resourceMap) {
        ArrayList<String> arrayList = null;
        ApiRequest request = newRequest(ossBlockTokensPath);
        if (null != request) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (Map.Entry<String, String> value : resourceMap.entrySet()) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("name", value.getKey());
                    jsonObj.put("fsize", value.getValue());
                    jsonArray.put(jsonObj);
                }

                request.setJsonArray("data", jsonArray);
            } catch (Exception e) {
            }

            // Reached even if building the payload failed, in which case the request goes out
            // without data.
            try {
                JSONObject jsonObject = executePost(request);
                if (null != jsonObject) {
                    JSONArray array = jsonObject.getJSONArray("data");
                    if (array != null) {
                        arrayList = new ArrayList<>();

                        for (int i = 0; i < array.length(); i++) {
                            String key = array.getJSONObject(i).getString("token");
                            if (!TextUtils.isEmpty(key)) {
                                arrayList.add(key);
                            }
                        }
                        return arrayList;
                    }
                }
            } catch (Exception e) {
            }
            // Reached only when no token list was returned above.
            arrayList = null;
        }

        return arrayList;
    }

    /**
     * Creates albums in one request and returns the raw reply (errno 0 only) or null. Entries stop
     * at the first null element. Each album's thumbnailUrl is sent Base64-encoded as name,
     * originalUrl Base64-encoded as desc, previewUrl as cover_resource and url as unique.
     */
    public JSONObject addAlbums(AlbumContract.PhotoInfo[] album_batches) {
        JSONObject resultObject = null;

        if (null == album_batches || album_batches.length <= 0) {
            return null;
        }

        ApiRequest request = newRequest("/album/add");
        if (null != request) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (AlbumContract.PhotoInfo message : album_batches) {
                    if (null == message)
                        break;

                    JSONObject msg = new JSONObject();

                    msg.put("name", Base64.encodeToString(message.thumbnailUrl.getBytes(), Base64.DEFAULT));
                    msg.put("desc", Base64.encodeToString(message.originalUrl.getBytes(), Base64.DEFAULT));
                    msg.put("cover_resource", message.previewUrl);
                    msg.put("unique", message.url);
                    jsonArray.put(msg);
                }

                request.setJsonArray("data", jsonArray);
            } catch (Exception e) {
                return resultObject;
            }

            resultObject = executePost(request);
        }

        return resultObject;
    }

    /**
     * Wraps a single type for queryMessageTypes.
     */
    public boolean queryMessageType(int type, String id) {
        ArrayList<Integer> types = new ArrayList<>();
        types.add(type);
        return queryMessageTypes(types, id);
    }

    /**
     * Creates one album and, on success, stores the first key of the reply's data object in
     * album.id. False when the call fails or data has no keys.
     */
    public boolean addAlbum(AlbumContract.PhotoInfo album) {
        AlbumContract.PhotoInfo[] data = new AlbumContract.PhotoInfo[1];
        data[0] = album;

        JSONObject resultObj = addAlbums(data);
        boolean success = false;
        if (null != resultObj) {
            try {
                JSONObject json = resultObj.getJSONObject("data");
                JSONArray jsonArray = json.names();
                if (jsonArray.length() > 0) {
                    album.id = jsonArray.getString(0);
                    success = true;
                }
            } catch (JSONException e) {
            }
        }

        return success;
    }

    /**
     * Single-photo form of updateResources; true when the batch call succeeds.
     */
    public boolean updateResource(Photo photo) {
        Photo[] data = new Photo[1];
        data[0] = photo;
        boolean success = updateResources(data);
        return success;
    }

    /**
     * Sends praise states for several resources at once. The result is true when the call succeeds
     * and no returned item reports result false. Each failing item marks inactive every task with
     * the same album and resource id. A reply whose data cannot be parsed leaves the result true.
     * tasks must be non-null.
     */
    public boolean praiseResources(ArrayList<DownloadTask> tasks) {
        ApiRequest request = newRequest(praisePath);
        boolean success = false;

        if (null != request) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < tasks.size(); i++) {
                    JSONObject json = new JSONObject();
                    json.put("album_id", tasks.get(i).albumId);
                    json.put("resource_id", tasks.get(i).resourceId);
                    // status is sent as text.
                    json.put("status", "" + tasks.get(i).status);
                    jsonArray.put(json);
                }

                request.setJsonArray("data", jsonArray);
            } catch (Exception e) {
                return success;
            }

            JSONObject result = executePost(request);
            if (null != result) {
                success = true;
                try {
                    JSONArray array = result.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        String albumId = array.getJSONObject(i).getString("album_id");
                        String resourceId = array.getJSONObject(i).getString("resource_id");
                        // 标记处理失败的点赞项
                        if (!array.getJSONObject(i).getBoolean("result")) {
                            success = false;
                            for (int j = 0; j < tasks.size(); j++) {
                                // Matching uses equals on the task's ids, so each task needs
                                // non-null albumId and resourceId here.
                                if (tasks.get(j).albumId.equals(albumId) && tasks.get(j).resourceId.equals(resourceId)) {
                                    tasks.get(j).active = false;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        return success;
    }

    public boolean praiseResource(DownloadTask task) {
        ArrayList<DownloadTask> tasks = new ArrayList<>();
        tasks.add(task);
        return praiseResources(tasks);
    }

    /**
     * Joins an album by invite key (bykey true) or by album id. It posts directly so that a
     * refusal's errmsg, or a status-code message, can be appended to response; success clears
     * response. Exceptions are logged and return false. bykey must be non-null because it is
     * unboxed.
     */
    public boolean joinAlbum(Boolean bykey, String inviteKey, StringBuffer response) {
        ApiRequest request = newRequest("/invite/join");
        DefaultHttpClient httpClient;
        boolean shareSuccess = false;

        if (null != request) {
            if (bykey)
                request.put("key", inviteKey);
            else request.put("albumId", inviteKey);

            try {
                String url = request.getUrl();
                HttpPost httpPost = new HttpPost(url);
                UrlEncodedFormEntity encodedFormEntity = request.toEntity();
                String response_content = EntityUtils.toString(encodedFormEntity);
                httpPost.setEntity(encodedFormEntity);

                httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpPost);

                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == 200) {
                    response_content = EntityUtils.toString(httpResponse.getEntity());

                    JSONObject jsonObject = new JSONObject(response_content);
                    shareSuccess = jsonObject.getInt("errno") == 0;
                    if (shareSuccess) {
                        response.setLength(0);
                    } else {
                        response.append(jsonObject.getString("errmsg"));
                    }
                } else {
                    response.append("服务器返回失败 code：" + statusCode);
                }
            } catch (Exception e) {
                LogUtil.verbose("mytest", "ex" + e);
            }
        }
        return shareSuccess;
    }

    /**
     * Single-id form of deleteAlbums.
     */
    public boolean deleteAlbum(String album_id) {
        String[] data = new String[1];
        data[0] = album_id;
        return deleteAlbums(data);
    }

    /**
     * Sets an album's cover key through the update endpoint; an empty albumId returns false
     * without a request. executePost returns null for any failure, so the errno check is reached
     * with a reply only on success. A failed call ends in the catch and returns false.
     */
    public boolean updateAlbumCover(String albumId, String coverPath) {
        ApiRequest request;
        JSONObject jsonObject;
        boolean success = false;

        if (!TextUtils.isEmpty(albumId)) {
            request = newRequest("/album/update");
            if (request != null) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject json = new JSONObject();
                    json.put("id", albumId);
                    json.put("cover_resource", coverPath);
                    jsonArray.put(json);
                    request.setJsonArray("data", jsonArray);

                    jsonObject = executePost(request);
                    if (jsonObject.getInt("errno") == 0) {
                        success = true;
                    }
                } catch (Exception e) {
                }

            }
        }

        return success;
    }

    /**
     * Adds one photo to an album. The resource goes in an inner data array, wrapped with album_id
     * in a one-element outer array. photoId is sent as url and the photo's dimensions, stime and
     * size as text.
     */
    public boolean addResource(String albumId, String photoId, Photo photo) {
        ApiRequest request = newRequest("/resource/add");
        JSONObject jsonObject;
        boolean success = false;

        if (null != request) {
            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject json = new JSONObject();
                // albumKey is sent as unique; name, desc and position are the Base64 of
                // getLocation, getAddress and locationDesc.
                json.put("unique", photo.albumKey);
                String name64 = Base64.encodeToString((photo.getLocation()).getBytes(), Base64.DEFAULT);
                String desc64 = Base64.encodeToString((photo.getAddress()).getBytes(), Base64.DEFAULT);
                String location64 = Base64.encodeToString((photo.locationDesc).getBytes(), Base64.DEFAULT);
                json.put("name", name64);
                json.put("position", location64);
                json.put("desc", desc64);
                json.put("url", photoId);
                json.put("width", "" + photo.thumbWidth);
                json.put("height", "" + photo.thumbHeight);
                json.put("stime", photo.place);
                json.put("size", "" + photo.fileSize);
                jsonArray.put(json);

                JSONArray allData = new JSONArray();
                JSONObject _json = new JSONObject();
                _json.put("data", jsonArray);
                _json.put("album_id", albumId);
                allData.put(_json);

                request.setJsonArray("data", allData);

            } catch (Exception e) {
                return success;
            }

            JSONObject resultObj = executePost(request);
            if (null != resultObj) {
                try {
                    JSONObject json = resultObj.getJSONObject("data");
                    JSONArray jsonArray = json.names();
                    // When the reply's data object has keys, the first one is stored in photo.uid.
                    if (jsonArray.length() > 0) {
                        photo.uid = jsonArray.getString(0);
                        success = true;
                    }
                } catch (JSONException e) {
                }
            }

            // The returned value depends only on whether the call succeeded, so it is true even
            // when no uid was read above.
            success = resultObj != null;
        }

        return success;
    }

    /**
     * Updates the three avatar sizes; any empty one returns false without a request. On failure
     * errmsg receives the server errmsg, or the fixed connection-failure text for a network or
     * parse failure.
     */
    public boolean updateUserHead(String head180, String head50, String head30, StringBuffer errmsg) {
        ApiRequest request;

        if (TextUtils.isEmpty(head180) || TextUtils.isEmpty(head50) || TextUtils.isEmpty(head30)) {
            return false;
        }

        boolean success = false;

        request = newRequest(userUpdatePath);
        if (null != request) {
            JSONArray jsonArray = new JSONArray();
            JSONObject json = new JSONObject();

            JSONObject json180_180 = null;
            JSONObject json50_50 = null;
            JSONObject json30_30 = null;

            try {
                json50_50 = new JSONObject();
                json30_30 = new JSONObject();
                json180_180 = new JSONObject();
                json180_180.put("180_180", head180);
                json50_50.put("50_50", head50);
                json30_30.put("30_30", head30);

                // Each size goes as its own single-key object, in 50, 30, 180 order.
                jsonArray.put(json50_50);
                jsonArray.put(json30_30);
                jsonArray.put(json180_180);

                request.setJsonArray("headImg", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
                return success;
            }

            JSONObject jsonObject = executeTimed(request, 5000, 5000);
            boolean requestSuccess = false;
            if (null != jsonObject) {
                try {
                    requestSuccess = jsonObject.getInt("errno") == 0;
                    if (!requestSuccess) {
                        errmsg.append(jsonObject.getString("errmsg"));
                    }
                    success = requestSuccess;
                } catch (Exception e) {
                    errmsg.append("连接失败");
                }
            } else {
                errmsg.append("连接失败");
            }
        }

        return success;
    }

    /**
     * Removes members from an album in one request. uids must be non-null, entries stop at the
     * first null uid, and an empty array returns false without a request.
     */
    public boolean deleteMembers(String album_id, String[] uids) {
        ApiRequest request = newRequest("/album/delMember");
        boolean success = false;

        if (null != request) {
            int arrayLength = uids.length;
            if (arrayLength > 0) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    new ArrayList<String>();
                    for (int i = 0; i < arrayLength; i++) {
                        JSONObject json = new JSONObject();
                        String uid = uids[i];
                        if (uid == null) {
                            break;
                        }

                        json.put("album_id", album_id);
                        json.put("uid", uid);
                        jsonArray.put(json);
                    }

                    request.setJsonArray("data", jsonArray);
                } catch (Exception e) {
                    return success;
                }

                JSONObject jsonObject = executePost(request);
                if (null != jsonObject) {
                    success = true;
                }

            }
        }

        return success;
    }

    /**
     * Logs in and fills user from the reply. pf, verificationCode and token are sent only when pf
     * and verificationCode are both non-empty, as the pf, token and uid fields respectively. On
     * errno 0 the nickname, 180 avatar, Q, T, qid and userName fill user, and pf is stored in
     * user.password. Errors go to errorMsg.
     */
    public boolean login(StringBuffer errorMsg, String pf, String token, String verificationCode, UserToken user) {
        ApiRequest request = newRequest(loginPath);
        JSONObject jsonObject;
        // The request above already holds the old baseUrl, so this reset affects only later
        // requests from this instance.
        baseUrl = ApiConstants.albumBaseUrl;

        boolean success = false;
        if (null != request) {
            if (!TextUtils.isEmpty(pf) && !TextUtils.isEmpty(verificationCode)) {
                request.put("pf", pf);
                request.put("token", verificationCode);
                request.put("uid", token);
            }

            jsonObject = executeTimed(request, 5000, 5000);
            if (null != jsonObject) {
                try {
                    boolean loginSuccess = jsonObject.getInt("errno") == 0;

                    if (loginSuccess) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        String nickName = dataObj.getString("nickName");
                        // Every value below is read with getString, so a reply missing any of them
                        // lands in the catch, though fields set before the failure stay set.
                        String headImage = dataObj.getJSONObject("headImg").getString("180_180");
                        user.avatarUrl = headImage;
                        user.nickname = nickName;
                        user.qToken = dataObj.getString("Q");
                        user.tToken = dataObj.getString("T");
                        user.qid = dataObj.getString("qid");
                        user.username = dataObj.getString("userName");
                        user.password = pf;
                        success = true;
                    } else {
                        errorMsg.append(jsonObject.getString("errmsg"));
                    }
                } catch (Exception ex) {
                    errorMsg.append("登录失败" + ex.getMessage());
                }
            } else {
                errorMsg.append("登录失败" + "：连接超时");
            }
        }

        return success;
    }

    /**
     * Reads the current nickname and 180 avatar into the two buffers. It appends rather than
     * replacing, so callers should pass empty buffers.
     */
    public boolean getUserInfo(StringBuffer errorMsg, StringBuffer new_userName, StringBuffer new_avatarUrl) {
        ApiRequest request = newRequest(userInfoPath);
        JSONObject jsonObject;

        boolean success = false;
        if (null != request) {
            jsonObject = executeTimed(request, 5000, 5000);
            if (null != jsonObject) {
                try {
                    boolean loginSuccess = jsonObject.getInt("errno") == 0;

                    if (loginSuccess) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        new_userName.append(dataObj.getString("nickName"));
                        new_avatarUrl.append(dataObj.getJSONObject("headImg").getString("180_180"));
                    } else {
                        errorMsg.append(jsonObject.getString("errmsg"));
                    }
                    success = loginSuccess;
                } catch (Exception ex) {
                    errorMsg.append("连接失败");
                }
            } else {
                errorMsg.append("连接失败");
            }
        }

        return success;
    }

    /**
     * Posts to the message list endpoint with fixed status 1, sr 1, rd 0 and count 10000, adding
     * id when non-empty. Types are joined with commas, so [1, 3] becomes 1,3. Only the success of
     * the call is returned; the reply body is ignored.
     */
    public boolean queryMessageTypes(ArrayList<Integer> types, String id) {
        ApiRequest request = newRequest("/message/getList");
        boolean success = false;

        if (null != request) {
            request.put("count", "10000");
            request.put("status", "1");
            request.put("sr", "1");
            request.put("rd", "0");
            if (!TextUtils.isEmpty(id))
                request.put("id", id);
            if (null != types) {
                String mtypeValue = "";
                for (int i = 0; i < types.size(); i++) {
                    if (i != 0) {
                        mtypeValue = mtypeValue + ",";
                    }
                    mtypeValue = mtypeValue + String.valueOf(types.get(i));
                }

                request.put("mtype", mtypeValue);
            }

            JSONObject result = executePost(request);
            if (null != result) {
                success = true;
            }

        }

        return success;
    }

    /**
     * Updates resources in one request. photo_batches must be non-null, and an empty array returns
     * false without a request. Each photo's getLocation, getAddress and locationDesc must be
     * non-null because their bytes are taken; otherwise the whole call returns false.
     */
    public boolean updateResources(Photo[] photo_batches) {
        boolean success = false;
        ApiRequest request = newRequest("/resource/update");

        if (null != request) {
            int size = photo_batches.length;
            if (size > 0) {
                try {
                    JSONArray array = new JSONArray();
                    new ArrayList<String>();
                    for (int index = 0; index < size; index++) {
                        Photo photo = photo_batches[index];
                        JSONObject jsonObject = new JSONObject();

                        String name64 = Base64.encodeToString((photo.getLocation()).getBytes(), Base64.DEFAULT);
                        String desc64 = Base64.encodeToString((photo.getAddress()).getBytes(), Base64.DEFAULT);
                        String locationDesc64 = Base64.encodeToString((photo.locationDesc).getBytes(), Base64.DEFAULT);
                        jsonObject.put("position", locationDesc64);
                        jsonObject.put("name", name64);
                        jsonObject.put("stime", photo.place);
                        jsonObject.put("desc", desc64);

                        jsonObject.put("resource_id", photo.uid);
                        jsonObject.put("width", "" + photo.thumbWidth);
                        jsonObject.put("height", "" + photo.thumbHeight);
                        jsonObject.put("url", photo.photoId);

                        array.put(jsonObject);
                    }
                    request.setJsonArray("data", array);
                } catch (Exception e) {
                    return success;
                }

                JSONObject result = executePost(request);
                if (null != result) {
                    success = true;
                }
            }
        }

        return success;
    }

    /**
     * Deletes albums in one request; ids stop at the first null, and null or empty input returns
     * false without a request. A failed call leaves executePost's null, whose errno read throws
     * into the catch, so the result is false.
     */
    public boolean deleteAlbums(String[] album_ids) {
        JSONObject jsonObject;
        boolean success = false;

        if (null == album_ids) {
            return success;
        }

        int size = album_ids.length;
        if (size <= 0) {
            return success;
        }

        ApiRequest request = newRequest("/album/del");
        if (null != request) {
            JSONObject object = new JSONObject();
            try {
                ArrayList<String> albumIdArray = new ArrayList<String>();
                for (int index = 0; index < size; index++) {
                    String album_id = album_ids[index];
                    if (album_id == null) {
                        break;
                    }

                    albumIdArray.add(album_id);
                }

                request.setArrayValues("data", albumIdArray);
                jsonObject = executePost(request);
                success = jsonObject.getInt("errno") == 0;
            } catch (Exception ex) {
            }
        }

        return success;
    }

    /**
     * Fetches one album by id from a reply whose data object is keyed by album id. parseAlbum's
     * single-argument form also resolves the cover and fetches members.
     */
    public AlbumContract.PhotoInfo getAlbumInfo(String album_id) {
        AlbumContract.PhotoInfo album = null;
        if (TextUtils.isEmpty(album_id)) {
            return null;
        }

        ApiRequest request = newRequest("/album/getinfos");

        if (null != request) {
            try {
                ArrayList<String> idArray = new ArrayList<String>();
                idArray.add(album_id);
                request.setArrayValues("data", idArray);
            } catch (Exception e) {
                return album;
            }

            JSONObject jsonObject = executePost(request);
            if (null != jsonObject) {
                try {
                    JSONObject json = jsonObject.getJSONObject("data");
                    if (json != null)
                        album = parseAlbum(json.getJSONObject(album_id));
                } catch (Exception e) {
                }
            }
        }

        return album;
    }

    /**
     * Gets an invite code for an album: code becomes the Label name and time its id. Returns null
     * when the call fails or data, code or time is missing.
     */
    public Label getInviteCode(String albumID, StringBuffer errorMsg) {
        ApiRequest request = newRequest(inviteCodePath);
        Label label = new Label();
        if (null != request) {
            request.put("album_id", albumID);
            JSONObject jsonObject = executePostWithTimeout(request, 5000, 5000);
            if (null != jsonObject) {
                try {
                    JSONObject jobject = jsonObject.getJSONObject("data");
                    if (jobject != null) {
                        String code = jobject.getString("code").toString();
                        int time = Integer.valueOf(jobject.getInt("time"));
                        label.setName(code);
                        label.setId(time);
                        return label;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }

        return null;
    }

    /**
     * A null photo returns false; otherwise the photo is deleted by its albumId and uid.
     */
    public boolean deleteResource(Photo photo) {
        if (null == photo)
            return false;

        return deleteResource(photo.albumId, photo.uid);
    }

    /**
     * Accepts or rejects an invite, sending verify_status as text; true when errno is 0.
     */
    public boolean verifyInvite(String invite_id, int verify_status) {
        ApiRequest request = newRequest(inviteVerifyPath);
        boolean success = false;
        if (null != request) {
            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject json = new JSONObject();

                json.put("invite_id", invite_id);
                json.put("verify_status", "" + verify_status);
                jsonArray.put(json);
                request.setJsonArray("data", jsonArray);
            } catch (Exception ex) {
                return success;
            }

            JSONObject result = executePost(request);

            if (null != result) {
                success = true;
            }
        }

        return success;
    }

    /**
     * Renames an album, sending the name Base64-encoded or as an empty string when albumName is
     * empty. Failure handling matches updateAlbumCover.
     */
    public boolean updateAlbumName(String albumId, String albumName) {
        ApiRequest request;
        JSONObject jsonObject;
        boolean success = false;

        if (!TextUtils.isEmpty(albumId)) {
            request = newRequest("/album/update");
            if (request != null) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject json = new JSONObject();
                    json.put("id", albumId);
                    String name = "";
                    if (!TextUtils.isEmpty(albumName))
                        name = Base64.encodeToString(albumName.getBytes(), Base64.DEFAULT);

                    json.put("name", name);
                    jsonArray.put(json);
                    request.setJsonArray("data", jsonArray);

                    jsonObject = executePost(request);
                    if (jsonObject.getInt("errno") == 0) {
                        success = true;
                    }
                } catch (Exception e) {
                }
            }
        }

        return success;
    }

    /**
     * Checks a QR key with 5-second timeouts. errno goes to errorCode when non-null, and success
     * needs errno 0 and a data object in the reply.
     */
    public boolean getQrCode(String albumIdKey, StringBuilder errorCode) {
        ApiRequest request = newRequest(qrcodePath);
        boolean success = false;

        if (null != request) {
            request.put("key", albumIdKey);
            JSONObject result = executeTimed(request, 5000, 5000);

            if (null != result) {
                try {
                    int errno = result.getInt("errno");
                    if (errorCode != null) {
                        errorCode.append(errno);
                    }
                    if (errno == 0) {
                        JSONObject data = result.getJSONObject("data");
                        success = true;
                    }
                } catch (Exception e) {
                }
            }
        }

        return success;
    }

    /**
     * Deletes resources from one album, with the ids in an inner data array beside album_id.
     * arrayResourceId must be non-null, and an empty array returns false without a request.
     */
    public boolean deleteResources(String albumId, String[] arrayResourceId) {
        ApiRequest request;
        JSONObject jsonObject;

        boolean success = false;
        request = newRequest("/resource/del");
        if (request != null) {
            int arrayLength = arrayResourceId.length;
            if (arrayLength > 0) {
                try {
                    JSONArray result = new JSONArray();

                    for (int i = 0; i < arrayLength; i++) {
                        String resourceId = arrayResourceId[i];
                        result.put(resourceId);
                    }

                    JSONArray jsonArray = new JSONArray();
                    JSONObject json = new JSONObject();
                    json.put("data", result);
                    json.put("album_id", albumId);
                    jsonArray.put(json);
                    request.setJsonArray("data", jsonArray);

                } catch (Exception e) {
                    return success;
                }

                jsonObject = executePost(request);
                if (null != jsonObject) {
                    success = true;
                }
            }
        }

        return success;
    }

    /**
     * Deletes messages in one request, joining ids with commas: a, b and c become a,b,c, and a
     * single id is sent alone. Null or empty input returns false; the result is true only for
     * errno 0.
     */
    public boolean deleteMessages(String[] idbatches) {
        boolean success = false;
        if (idbatches == null || idbatches.length <= 0) {
            return success;
        }

        ApiRequest request = newRequest(messageDeletePath);
        if (null != request) {
            try {
                String idString = "";
                for (int i = 0; i < idbatches.length - 1; i++) {
                    idString = idString + idbatches[i];
                    idString = idString + ",";
                }

                idString = idString + idbatches[idbatches.length - 1];
                request.put("ids", idString);
            } catch (Exception e) {
                return success;
            }

            JSONObject result = executePost(request);
            if (result != null) {
                try {
                    int code = result.getInt("errno");
                    if (code == 0) {
                        success = true;
                    }
                } catch (Exception e) {
                }
            }
        }

        return success;
    }

    /**
     * Single-id form of getResourceInfos; null when the lookup fails or returns nothing.
     */
    public Photo getResourceInfo(String resourceId) {
        ArrayList<String> arrayListValues = new ArrayList<String>();
        arrayListValues.add(resourceId);
        ArrayList<Photo> p = getResourceInfos(arrayListValues);

        return p != null && p.size() > 0 ? p.get(0) : null;
    }

    /**
     * Resolves stored image keys to sized preview URLs in one request, sending url, width and
     * height per spec. Returns null when thumbnailSpecs is null or the call fails, otherwise the
     * reply's URLs in reply order. Callers match them to specs by index and accept the list only
     * when its size equals the number of specs. An empty spec list still makes a request.
     */
    public ArrayList<String> getThumbnailUrls(ArrayList<ThumbnailSpec> thumbnailSpecs) {
        ArrayList<String> arrayList = null;
        if (null == thumbnailSpecs) {
            return arrayList;
        }

        ApiRequest request = newRequest(ossPreviewUrlPath);

        if (null == request) {
            return arrayList;
        }

        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < thumbnailSpecs.size(); i++) {
                JSONObject json = new JSONObject();
                json.put("name", thumbnailSpecs.get(i).url);
                json.put("width", "" + thumbnailSpecs.get(i).width);
                json.put("height", "" + thumbnailSpecs.get(i).height);
                jsonArray.put(json);
            }
            request.setJsonArray("data", jsonArray);
        } catch (Exception e) {
        }

        // Runs even if the payload could not be built, in which case the request goes out without
        // data.
        try {
            JSONObject jsonObject = executePost(request);
            if (null != jsonObject) {
                JSONArray array = jsonObject.getJSONArray("data");
                if (array != null) {
                    arrayList = new ArrayList<String>();

                    for (int i = 0; i < array.length(); i++) {
                        String url = array.getJSONObject(i).getString("url");
                        if (url != null) {
                            arrayList.add(url);
                        }
                    }
                    return arrayList;
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    public boolean updateAlbumDesc(String albumId, String albumDesc) {
        ApiRequest request;
        JSONObject jsonObject;
        boolean success = false;

        if (!TextUtils.isEmpty(albumId)) {
            request = newRequest("/album/update");
            if (request != null) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject json = new JSONObject();
                    json.put("id", albumId);
                    String desc = "";
                    if (!TextUtils.isEmpty(albumDesc))
                        desc = Base64.encodeToString(albumDesc.getBytes(), Base64.DEFAULT);

                    json.put("desc", desc);

                    jsonArray.put(json);
                    request.setJsonArray("data", jsonArray);

                    jsonObject = executePost(request);
                    if (jsonObject.getInt("errno") == 0) {
                        success = true;
                    }
                } catch (Exception e) {
                }
            }
        }

        return success;
    }

    /**
     * Changes the nickname with 5-second timeouts; errMsg gets the server errmsg or the fixed
     * connection-failure text.
     */
    public boolean updateNickName(String new_NickName, StringBuffer errMsg) {
        ApiRequest request;
        JSONObject jsonObject;

        boolean success = false;

        request = newRequest(userUpdatePath);

        if (request != null) {
            request.put("nickName", new_NickName);
            jsonObject = executeTimed(request, 5000, 5000);
            if (null != jsonObject) {
                try {
                    boolean loginSuccess = jsonObject.getInt("errno") == 0;
                    if (!loginSuccess) {
                        errMsg.append(jsonObject.getString("errmsg"));
                    }
                    success = loginSuccess;
                } catch (Exception e) {
                    errMsg.append("连接失败");
                }
            } else {
                errMsg.append("连接失败");
            }

        }

        return success;
    }

    /**
     * Requests an invite URL, carried directly as the string in the reply's data; null on failure.
     */
    public String createInviteUrl(String albumId) {
        ApiRequest request = newRequest("/invite/createUrl");
        JSONObject jsonObject;

        String shareUrl = null;
        if (null != request) {
            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject json = new JSONObject();
                json.put("album_id", albumId);
                jsonArray.put(json);
                request.setJsonArray("data", jsonArray);
            } catch (Exception ex) {
                return shareUrl;
            }

            jsonObject = executePost(request);
            if (null != jsonObject) {
                try {
                    shareUrl = jsonObject.getString("data");
                } catch (Exception ex) {

                }
            }

        }

        return shareUrl;
    }

    /**
     * Requests download URLs for resource keys in one batch; null on failure. Empty URLs are
     * dropped, so positions can shift relative to the input. A failure building the payload still
     * sends the request. resourceIdArray must be non-null.
     */
    public ArrayList<String> getDownloadUrls(ArrayList<String> resourceIdArray) {
        ArrayList<String> resultArray = null;
        ApiRequest request = newRequest(ossDownloadUrlPath);
        if (null != request) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < resourceIdArray.size(); i++) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("name", resourceIdArray.get(i));

                    jsonArray.put(jsonObj);
                }

                request.setJsonArray("data", jsonArray);
            } catch (Exception e) {
            }

            JSONObject jsonObject;
            try {
                jsonObject = executePost(request);
                if (null != jsonObject) {
                    JSONArray array = jsonObject.getJSONArray("data");
                    if (array != null) {
                        ArrayList<String> urls = new ArrayList<String>();

                        for (int i = 0; i < array.length(); i++) {
                            String url = array.getJSONObject(i).getString("url");
                            if (!TextUtils.isEmpty(url)) {
                                urls.add(url);
                            }
                        }
                        resultArray = urls;
                    }
                }
            } catch (Exception e) {
            }
        }

        return resultArray;
    }

    public boolean deleteMember(String albumId, String uid) {
        String[] values = new String[1];
        values[0] = uid;
        return deleteMembers(albumId, values);
    }

    /**
     * Builds a sized cover URL from the screen width: 0 becomes 800, anything over 1000 becomes
     * 1000, and the height comes from scaleByRatio, so 800 gives 800x453. Returns null for an
     * empty key or a rejected resolver call.
     */
    public String getCoverUrl(String originalUrl) {
        if (!TextUtils.isEmpty(originalUrl)) {
            try {
                int width = AlbumApplication.getInstance().getScreenWidth();
                if (0 == width) {
                    width = 800;
                }

                if (width > 1000)
                    width = 1000;

                int height = scaleByRatio(width);
                return DownloadUrlResolver.getBlockUrl(originalUrl, width, height);
            } catch (IllegalArgumentException e) {
            }
        }

        return null;
    }

    public boolean deleteResource(String albumId, String resourceId) {
        String[] arrayValues = new String[1];
        arrayValues[0] = resourceId;
        return deleteResources(albumId, arrayValues);
    }

    /**
     * Clears messages either by type, when newsType is 1 or ALL and is sent as mtype, or by the
     * single msgId. A null newsType throws inside the try and returns false without a request.
     */
    public boolean cleanMessages(String newsType, String msgId) {
        ApiRequest request = newRequest(messageCleanPath);
        boolean success = false;

        if (null != request) {
            try {
                if ("1".equals(newsType) || newsType.compareTo("ALL") == 0) {
                    request.put("mtype", newsType);
                } else {
                    request.put("id", msgId);
                }
            } catch (Exception e) {
                return success;
            }

            JSONObject result = executePost(request);
            if (result != null) {
                success = true;
            }
        }

        return success;
    }

    /**
     * First URL from getDownloadUrls for one key, or null.
     */
    public String getDownloadUrl(String resourceId) {
        String result;

        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(resourceId);
        ArrayList<String> resultArray = getDownloadUrls(arrayList);
        result = resultArray != null && resultArray.size() > 0 ? resultArray.get(0) : null;

        return result;
    }

    /**
     * Posts album_id, plus uid when userId is non-empty, to the quit endpoint; true when errno is
     * 0.
     */
    public boolean quitAlbum(String albumId, String userId) {
        boolean success = false;

        ApiRequest request = newRequest(albumQuitPath);

        if (null != request) {
            request.put("album_id", albumId);

            if (!AppUtil.isEmpty(userId)) {
                request.put("uid", userId);
            }

            JSONObject result = executePost(request);
            if (null != result) {
                success = true;
            }
        }

        return success;
    }

    /**
     * Returns the share URL carried directly in the reply's data, or null.
     */
    public String shareAlbum(String albumId) {
        String shareUrl = null;

        ApiRequest request = newRequest(albumSharePath);

        if (null != request) {
            request.put("album_id", albumId);

            JSONObject result = executePost(request);
            if (null != result) {
                try {
                    shareUrl = result.getString("data");
                } catch (Exception e) {
                }
            }
        }

        return shareUrl;
    }

    /**
     * Single-file form of getBlockTokens, so the one token maps to the one file.
     */
    public String getBlockToken(String filePath, String fileSize) {
        HashMap<String, String> map = new HashMap<>();

        map.put(filePath, fileSize);

        ArrayList<String> list = getBlockTokens(map);
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * An empty or null id returns false without a request.
     */
    public boolean deleteMessage(String id) {
        String[] idArray = null;
        boolean success = false;

        if (!TextUtils.isEmpty(id)) {
            idArray = new String[1];
            idArray[0] = id;
            success = deleteMessages(idArray);
        }

        return success;
    }
}

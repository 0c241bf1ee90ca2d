/*
 * Builds a request to an HTTP API from a base URL, an optional suffix, string parameters and at
 * most one array parameter, and signs it. The constructor seeds the parameters with the
 * credentials' account and secret, and the fluent setters add the rest. After that, getSignedUrl
 * gives a GET URL or toEntity gives a UTF-8 form body. Both carry a guid parameter holding the
 * signature from sign. The array parameter goes into the signature and the form body but not into
 * the query string.
 */
package com.zenvaren.albumapp.util;

import android.text.TextUtils;

import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.usercenter.UserToken.Credentials;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ApiRequest
{
    public static String md5(byte[] data) {
        return ImageUtils.md5Bytes(data);
    }

    /**
     * Emits each string element as key[i] and sends object elements to flattenObject with their
     * index; numbers, booleans and nested arrays produce nothing. For key tags and ["x",
     * {"id":"7"}] the result is tags[0]=x and tags[1][id]=7. An exception ends the loop silently,
     * keeping the pairs already added.
     */
    private static void flattenArray(JSONArray arr, String key, List<NameValuePair> out) {
        if (arr == null) {
            return;
        }
        try {
            int count = arr.length();
            for (Integer i = 0; i < count; i++) {
                Object value = arr.get(i);
                if (value instanceof JSONObject) {
                    flattenObject((JSONObject)value, i, key, out);
                } else if (value instanceof JSONArray) {
                    // nested arrays are skipped
                } else if (value instanceof String) {
                    String objkey = key + "[" + i.toString() + "]";
                    NameValuePair nameValuePair = new BasicNameValuePair(objkey, (String)value);
                    out.add(nameValuePair);
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * Emits key[index][name] for each string member, or key[index] when the name is empty, and
     * recurses into array members with that key, so {"ids":["a"]} at index 2 under p yields
     * p[2][ids][0]=a. Other value types are dropped.
     */
    private static void flattenObject(JSONObject obj, Integer index, String key, List<NameValuePair> out) {
        try {
            Iterator<String> iter = obj.keys();
            while (iter.hasNext()) {
                String name = iter.next();
                Object value = obj.get(name);

                String objkey = key + "[" + index.toString() + "]";
                if (name.length() > 0) {
                    objkey += "[" + name + "]";
                }
                if (value instanceof String) {
                    NameValuePair nameValuePair = new BasicNameValuePair(objkey, (String)value);
                    out.add(nameValuePair);
                } else if (value instanceof JSONArray) {
                    flattenArray((JSONArray)value, objkey, out);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * When empty or null, getSignedUrl returns an empty string.
     */
    public String baseUrl;
    public String suffix;
    public HashMap<String,String> params;

    /**
     * Shared by setArrayValues and setJsonArray, so the last call names the single array
     * parameter.
     */
    public String arrayKey;
    public ArrayList<String> arrayValues;
    /**
     * When set, takes precedence over arrayValues in both the signature and the form body.
     */
    public JSONArray jsonArray;

    public ApiRequest(String url, Credentials creds) {
        baseUrl = url;

        params = new HashMap<String,String>();
        if (params != null && creds != null) {
            put("Q", creds.getAccount());
            put("T", creds.getSecret());
        }
    }

    public ApiRequest withSuffix(String str) {
        return setSuffix(str);
    }

    public ApiRequest setSuffix(String str) {
        suffix = str;
        return this;
    }

    public ApiRequest put(String k, String v) {
        params.put(k, v);
        return this;
    }

    public ApiRequest setArrayValues(String k, ArrayList<String> values) {
        arrayKey = k;
        arrayValues = values;
        return this;
    }

    public ApiRequest setJsonArray(String k, JSONArray arr) {
        arrayKey = k;
        jsonArray = arr;
        return this;
    }

    public String getUrl() {
        if (TextUtils.isEmpty(suffix)) {
            return baseUrl;
        } else {
            return baseUrl + suffix;
        }
    }

    public String buildParamString(Map<String, String> params) {
        // Pairs are joined with no separator in sorted key order, so {T=s, Q=a} becomes Q=aT=s.
        List<String> keys = sortedKeys(params.keySet());
        StringBuffer buf = new StringBuffer();
        for (String key : keys) {
            // The array is rendered as JSON text: jsonArray.toString(), or arrayValues quoted and
            // comma-joined, so ids holding x and y becomes ids=["x","y"]. With neither set, the
            // value prints as null.
            if (arrayKey != null && key.equals(arrayKey)) {
                String value = null;
                if (jsonArray != null) {
                    value = jsonArray.toString();
                } else if (arrayValues != null) {
                    int count = arrayValues.size();
                    value = "[";
                    for (int i = 0; i < count; i++) {
                        if (i > 0) {
                            value += ",";
                        }
                        value += "\"";
                        value += arrayValues.get(i);
                        value += "\"";
                    }
                    value += "]";
                }
                buf.append(key + "=" + value);
            } else {
                buf.append(key + "=" + params.get(key));
            }
        }
        return buf.toString();
    }

    /**
     * Copies the keys so sorting leaves the caller's set alone, and adds arrayKey so the array
     * parameter takes its lexical place.
     */
    public List<String> sortedKeys(Collection<String> paramKeys) {
        List<String> keys = new ArrayList<String>(paramKeys);
        if (arrayKey != null) {
            keys.add(arrayKey);
        }
        Collections.sort(keys);
        return keys;
    }

    /**
     * Joins params with & in HashMap iteration order; values are URL-encoded, keys are not.
     */
    private String buildQuery() {
        StringBuilder str = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                str.append("&");
            }
            str.append(entry.getKey());
            str.append("=");
            str.append(URLEncoder.encode(entry.getValue()));
            first = false;
        }
        return str.toString();
    }

    public String getSignedUrl() {
        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        } else {
            String q = buildQuery();
            // The check on q keeps a stray & out of the URL when params is empty.
            return getUrl() + "?" + q + ((q.isEmpty()) ? "" : "&") + "guid=" + sign(params);
        }
    }

    public String sign(Map<String,String> params) {
        String source = buildParamString(params);
        LogUtil.verbose("net", "原始串: " + source);
        // A fixed string is appended to the sorted pairs before the MD5 hex is taken, and getBytes
        // uses the platform default charset.
        source += "YOUR_API_SIGN_SECRET";
        return md5(source.getBytes()).toLowerCase();
    }

    public String getSignature() {
        return sign(params);
    }

    /**
     * Orders the body as scalar params, then the array as indexed pairs, then guid last; any
     * exception returns null.
     */
    public UrlEncodedFormEntity toEntity() {
        try {
            List<NameValuePair> nvps = new ArrayList <NameValuePair>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                NameValuePair e = new BasicNameValuePair(entry.getKey(), entry.getValue());
                nvps.add(e);
            }

            if (jsonArray != null) {
                flattenArray(jsonArray, arrayKey, nvps);
            } else if (arrayValues != null) {
                int count = arrayValues.size();
                for (Integer i = 0; i < count; i++) {
                    String value = arrayValues.get(i);
                    String key = arrayKey;
                    key += "[" + i.toString() + "]";
                    nvps.add(new BasicNameValuePair(key, value));
                }
            }

            LogUtil.verbose("net", "sign: " + getSignature());
            nvps.add(new BasicNameValuePair("guid", getSignature()));

            UrlEncodedFormEntity entity = null;
            if (nvps.size() > 0) {
                entity = new UrlEncodedFormEntity(nvps, "UTF-8");
            }
            return entity;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return getSignedUrl();
    }
}

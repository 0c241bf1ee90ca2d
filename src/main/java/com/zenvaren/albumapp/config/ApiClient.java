/*
 * Base class for album API calls. postRequest adds the rand and ver parameters, posts the request
 * with 5-second connect and read timeouts, parses the JSON reply, and stores errno, errmsg and the
 * whole object in fields that subclasses read through getErrorCode, getErrorMessage and getData.
 * These fields persist between calls on one instance, so they must be read right after the request
 * that set them.
 */
package com.zenvaren.albumapp.config;

import android.content.Context;

import com.zenvaren.albumapp.util.ApiRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
	protected Context context = null;
	/**
	 * 接口网址
	 */
	protected String apiUrl = "";

	/**
	 * 接口响应错误代码
	 */
	protected int errorCode = 0;

	/**
	 * 接口响应错误消息
	 */
	protected String errorMessage = "";

	protected int flags;

	protected int getErrorCode() {
		return this.errorCode;
	}

	protected int status;

	protected JSONObject responseJson = null;

	/**
	 * 读取数据流
	 * 
	 */
	protected String readStream(InputStream is) throws IOException {
		// Reads in 1 KB chunks until the end of the stream, closes the input, and decodes the
		// bytes with the platform default charset.
		byte[] buf = new byte[1024];
		int len = -1;

		ByteArrayOutputStream byteArray = new ByteArrayOutputStream();

		while ((len = is.read(buf)) != -1) {
			byteArray.write(buf, 0, len);
		}

		byteArray.close();
		is.close();

		return new String(byteArray.toByteArray());
	}

	protected void addCommonParams(ApiRequest request) {
		request.put("rand", Long.toString(System.currentTimeMillis()));
		request.put("ver", "1.0.0");
	}

	protected String getErrorMessage() {
		return this.errorMessage;
	}

	/**
	 * Throws RuntimeException for transport errors, a non-200 status, or JSON that cannot be
	 * parsed or lacks errno or errmsg. In these cases errorCode keeps its earlier value. A
	 * non-zero errno instead surfaces as the checked ApiException, rethrown undeclared through
	 * sneakyThrow.
	 */
	protected void postRequest(ApiRequest request) {
		try {
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			HttpParams httpParams = defaultHttpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000);
			HttpClientParams.setRedirecting(httpParams, true);

			addCommonParams(request);

			String url = request.getUrl();
			HttpPost post = new HttpPost(url);
			post.setHeader(
					"User-Agent",
					"Mozilla/5.0 (Linux; U; Android 2.2; zh-cn; HTC Legend Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");

			post.setEntity(request.toEntity());

			try {
				// 发送post请求到指定的接口
				HttpResponse httpResponse = defaultHttpClient.execute(post);

				// 获取响应的状态码
				int ret = httpResponse.getStatusLine().getStatusCode();

				// 如果响应状态码为200（OK）
				if (ret == HttpStatus.SC_OK) {

					String streamResult = readStream(httpResponse.getEntity()
							.getContent());
					try {
						this.responseJson = new JSONObject(streamResult);

						this.errorCode = responseJson.getInt("errno");
						this.errorMessage = responseJson.getString("errmsg");

					} catch (JSONException e) {

						this.responseJson = null;
						throw new RuntimeException(e);
					}

				} else {
					// This ApiException is caught just below and wrapped in a RuntimeException,
					// like every other failure inside this block.
					throw new ApiException(ret, "HTTP ERROR " + ret);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				// The client is created per call, so its connections are released here whether or
				// not the request succeeded.
				defaultHttpClient.getConnectionManager().shutdown();
			}
			// Checked outside the inner try so that this ApiException reaches the caller
			// unwrapped.
			if (this.errorCode != 0) {
				throw new ApiException(this.errorCode, this.errorMessage);
			}

		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Returns null when no reply has been stored or the last parse failed, and "" when the reply
	 * has no data field.
	 */
	protected String getData() {
		if (this.responseJson == null) {
			return null;
		}
		String data = "";

		try {
			data = this.responseJson.getString("data");

		} catch (JSONException e) {
		}

		return data;
	}

	/**
	 * The unchecked cast to T is erased, so any Throwable, checked or not, is rethrown as is
	 * without a throws clause; the return type only lets callers write throw.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t)
			throws T {
		throw (T) t;
	}

}

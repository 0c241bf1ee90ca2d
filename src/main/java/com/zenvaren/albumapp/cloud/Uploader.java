/*
 * Uploads a file in blocks whose ranges the server assigns, using Apache HttpClient. upload first
 * posts to the create endpoint with a block token from AlbumApi, which yields a commit URL and the
 * first block's range and URL. uploadBlocks then posts each range as multipart with its hash,
 * taking the next range from each reply until the server flags the last block. Finally a GET of
 * the commit URL must return 200. The progress listener is a static field overwritten by each
 * upload call, so concurrent uploads share whichever listener was set last.
 */
package com.zenvaren.albumapp.cloud;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.api.AlbumApi;
import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.common.tools.LogUtil;
import com.zenvaren.albumapp.config.ApiConstants;
import com.zenvaren.albumapp.util.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Uploader {
	private static ProgressListener listener;

	public static interface ProgressListener {
		/**
		 * size is the block size in whole KB and info a formatted speed such as 2.00MB/S.
		 */
		public void onProgress(int size, String info);
	}

	private static final String POST_CREATE_URL = "/Object.request";

	/**
	 * Returns a session only for a 200 reply whose JSON parses and contains block_heads. The block
	 * fields are filled only when block_heads has exactly one entry; otherwise they keep their
	 * 0/null defaults.
	 */
	private static UploadSession initUpload(String path, String objectKey) {
		File file = new File(path);
		UploadSession session = null;

		AlbumApi apiRequest = UserCenterHelper.defaultRequest();
		if (apiRequest == null) {
			return session;
		}

		// The token is requested for the object key and the file's byte length as a decimal
		// string, and it is sent as the Authorization header.
		String authString = apiRequest.getBlockToken(objectKey, file.length() + "");

		String postParam = objectKey + "?fsize=" + file.length();
		postParam += "&parallel=1";

		try {
			HttpPost httpPost = new HttpPost(ApiConstants.albumBaseUrl + POST_CREATE_URL);
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			httpPost.addHeader("Authorization", authString);
			try {
				HttpResponse response = httpclient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == 200) {
					String ret = EntityUtils.toString(response.getEntity());
					JSONObject json1 = new JSONObject(ret);
					if (json1 == null) {
						return session;
					}
					session = new UploadSession();
					session.commitUrl = json1.optString("commit_url");

					JSONArray blks = json1.getJSONArray("block_heads");
					if (blks != null && blks.length() == 1) {
						session.block.nextBlockUrl = blks.getJSONObject(0).optString("next_block_url");
						session.block.beginOffset = blks.getJSONObject(0).optInt("begin");
						session.block.endOffset = blks.getJSONObject(0).optInt("end");
						session.block.blockId = blks.getJSONObject(0).optInt("bid");
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// Each catch resets session to null, so a session created before a later parse
				// failure is never returned.
				session = null;
			} catch (ConnectTimeoutException ce) {
				ce.printStackTrace();
				session = null;
			} catch (Exception e) {
				e.printStackTrace();
				session = null;
			} finally {
				if (httpclient != null && httpclient.getConnectionManager() != null) {
					httpclient.getConnectionManager().shutdown();
				}
			}
		} catch (Exception e) {
			LogUtil.verbose("mytest", "exception:" + e);
		}
		return session;
	}

	/**
	 * @param listener may be null, then there is no progress callback
	 */
	public static String upload(String path, String objectKey, ProgressListener listener) {
		Uploader.listener = listener;
		UploadSession session = initUpload(path, objectKey);
		if (session == null) {
			//upload fail
			return null;
		}

		// Upload starts from the session's first block; uploadBlocks overwrites session.block as
		// it advances.
		if (!uploadBlocks(path, session, objectKey)) {
			return null;
		}

		// The upload counts as complete only when a GET on commit_url returns status 200.
		if (!isUrlReachable(session.commitUrl)) {
			return null;
		}

		return objectKey;
	}

	/**
	 * Any other status, and any exception, yields false; the client created for this call is shut
	 * down either way.
	 */
	private static boolean isUrlReachable(String path) {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpGet httpGet = new HttpGet(path);
			HttpResponse response = httpclient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == 200) {
				return true;
			}
		} catch (Exception ex) {
			return false;
		} finally {
			if (httpclient.getConnectionManager() != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return false;

	}

	/**
	 * Returns true only after a 200 reply with is_last_block true. Once the file is open, each
	 * return closes it and shuts down the single client reused for all blocks.
	 */
	private static boolean uploadBlocks(String path, UploadSession session, String objectKey) {
		File file = new File(path);
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
		} catch (Exception e) {
			return false;
		}

		UploadSession.BlockInfo block = session.block;

		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

		while (true) {
			// Computed as a long so end - begin + 1 cannot overflow int. For example, begin 0 and
			// end 1048575 give 1048576 bytes, and that range must lie inside the file or the
			// upload stops.
			long blockLength = (long) block.endOffset - block.beginOffset + 1;
			if (block.beginOffset < 0 || blockLength < 0 || block.beginOffset + blockLength > file.length()) {
				closeStream(inputStream);
				if (httpclient != null && httpclient.getConnectionManager() != null) {
					httpclient.getConnectionManager().shutdown();
				}
				return false;
			}
			HttpPost httpPost = new HttpPost(block.nextBlockUrl);
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

			// readBlock seeks to beginOffset itself, so the ranges need not follow each other.
			byte[] buffer = readBlock(inputStream, block.beginOffset, block.endOffset);

			builder.addBinaryBody("file", buffer, ContentType.APPLICATION_OCTET_STREAM, objectKey);

			// The hash of exactly these block bytes is sent as the bhash form field next to the
			// file part.
			String bhash = ImageUtils.sha1(buffer);

			StringBody strBody;
			try {
				strBody = new StringBody(bhash);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				strBody = null;
			}
			builder.addPart("bhash", strBody);
			httpPost.setEntity(builder.build());

			try {
				Date preDate = AlbumApplication.getCurrentDate();
				HttpResponse response = httpclient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == 200) {
					String ret = EntityUtils.toString(response.getEntity());
					JSONObject json = new JSONObject(ret);
					if (json == null) {
						continue;
					}
					if (listener != null) {
						// Integer division gives whole KB, so 1048576 bytes become 1024. Speed is
						// KB per second and defaults to 1024 when no time has elapsed.
						int blockSize = ((block.endOffset - block.beginOffset + 1) / 1024);
						float speed = 1024;
						float second = (AlbumApplication.getCurrentDate().getTime() - preDate.getTime()) / (float) 1000;
						if (second > 0) {
							speed = blockSize / second;
						}
						DecimalFormat df = new DecimalFormat("##0.00");
						String speedInfo;
						// From 1024 KB/s upward the speed is shown in MB/S, so 1024 KB sent in 0.5
						// s reports 2.00MB/S; below that it is shown in KB/S.
						if (speed >= 1024) {
							speedInfo = df.format(speed / 1024) + "MB/S";
						} else {
							if (speed > 1024 * 1024) {
								speedInfo = df.format(speed / 1024 / 1024) + "GB/S";
							} else {
								speedInfo = df.format(speed) + "KB/S";
							}
						}

						listener.onProgress(blockSize, speedInfo);

					}
					if (json.getBoolean("is_last_block")) {
						closeStream(inputStream);
						if (httpclient.getConnectionManager() != null) {
							httpclient.getConnectionManager().shutdown();
						}
						return true;
					}

					// The reply's begin, end, next_block_url and bid become the next block, so
					// only the server decides the sequence.
					block.beginOffset = json.getInt("begin");
					block.endOffset = json.getInt("end");
					block.nextBlockUrl = json.getString("next_block_url");
					block.blockId = json.getInt("bid");
					continue;
				} else {
					closeStream(inputStream);
					if (httpclient != null && httpclient.getConnectionManager() != null) {
						httpclient.getConnectionManager().shutdown();
					}
					return false;
				}
			} catch (Exception e) {
				if (httpclient != null && httpclient.getConnectionManager() != null) {
					httpclient.getConnectionManager().shutdown();
					closeStream(inputStream);
					return false;
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns a buffer of exactly end - begin + 1 bytes read from beginOffset. The result is null
	 * if the stream is null, the file ends early or an I/O error occurs.
	 */
	private static byte[] readBlock(FileInputStream inputStream, int beginOffset, int endOffset) {
		byte[] buffer = null;
		if (inputStream != null) {
			try {

				buffer = new byte[endOffset - beginOffset + 1];
				// Moving the channel position moves the stream's read position, so each block is
				// read from its own offset whatever was read before.
				inputStream.getChannel().position(beginOffset);
				int read = 0;
				while (read < buffer.length) {
					int n = inputStream.read(buffer, read, buffer.length - read);
					if (n < 0) {
						buffer = null;
						break;
					}
					read += n;
				}
			} catch (Exception e) {
				LogUtil.verbose("test", "e" + e);
				buffer = null;
			}
		}
		return buffer;
	}

	/**
	 * Close errors are ignored, so this cleanup never throws.
	 */
	private static void closeStream(FileInputStream inputStream) {
		try {
			inputStream.close();
		} catch (Exception e) {
		}
	}

}

/*
 * Album invitation calls built on ApiClient. createInvite asks the server for an invite link, and
 * inviteUser adds a user by uid. inviteAsync runs createInvite on an AddressTask thread through
 * the inner InviteTask, which delivers the link or the error message to a weakly held callback on
 * the main thread.
 */
package com.zenvaren.albumapp.config;

import android.content.Context;

import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.util.ApiRequest;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;

public class InviteApi extends ApiClient {
	/**
	 * Returns the URL-decoded data field, or "" when the request throws, which includes any
	 * non-zero errno.
	 */
	public String createInvite(String albumId) {
		ApiRequest request = new ApiRequest(ApiConstants.albumBaseUrl, UserCenterHelper.currentUserAccount());

		request.withSuffix("/invite/create");
		request.put("album_id", albumId);
		
		String inviteUrl = "";
		try {
			this.postRequest(request);

			inviteUrl = this.getData();
			if(getErrorCode() != 0) {
				inviteUrl = "";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(inviteUrl != null) {
			inviteUrl = URLDecoder.decode(inviteUrl);
		}
		return inviteUrl;
	}
	
	/**
	 * True only when postRequest returns normally; a non-zero errno arrives as an ApiException and
	 * leaves ok false.
	 */
	public boolean inviteUser(String albumId, String uid) {
		ApiRequest request = new ApiRequest(ApiConstants.albumBaseUrl, UserCenterHelper.currentUserAccount());

		request.withSuffix("/invite/invite");
		request.put("album_id", albumId);
		request.put("uid", uid);
		
		boolean ok = false;
		try {
			this.postRequest(request);

			if(getErrorCode() == 0) {
				ok = true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ok;
	}

	public interface InviteCallback {
		void onInviteResult(String url, int error);
	}
	
	public void inviteAsync(Context context, String albumId,InviteCallback callback)
	{
		InviteTask task = new InviteTask();
		task.albumId = albumId;
		task.callback = new WeakReference<InviteCallback>(callback);
        // AddressTask serves only as a background runner here, with InviteTask as its callback.
        new AddressTask(context).start(task);
	}
	
    class InviteTask implements AddressTask.TaskCallback  {
		String result = "";
		String albumId = "";
		
		@Override
		public int processQueue(Context context) {
			// Runs on the background thread. error comes from the shared ApiClient field, which
			// keeps its earlier value when the request fails before a reply is parsed; on a
			// non-zero error, result becomes the message instead.
			result = createInvite(albumId);
			int error = getErrorCode();
			if(error != 0) {
				result = getErrorMessage();
			}
			return error;
		}

		WeakReference<InviteCallback> callback;

		@Override
		public void onResult(int error, Context context) {
			// Nothing is delivered if the callback object has been garbage collected.
			if(callback != null) {
				InviteCallback c = callback.get();
				if(c != null) {
					c.onInviteResult(result, error);
				}
			}
		}

		@Override
		public void onProgress(int progress, Context context) {
			
		}
    	
    }
}

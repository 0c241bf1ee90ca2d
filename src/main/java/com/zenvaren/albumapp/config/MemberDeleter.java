/*
 * Removes members from an album with one /album/delMember call whose data is a JSON array of
 * album_id and uid pairs; deleteMember wraps a single uid.
 */
package com.zenvaren.albumapp.config;

import com.zenvaren.albumapp.api.UserCenterHelper;
import com.zenvaren.albumapp.util.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberDeleter extends ApiClient {
	public int deleteMember(String albumId, String uid) {
		String[] uids = new String[1];
		uids[0] = uid;
		return deleteMembers(albumId, uids);
	}

	/**
	 * Returns -1 if the array cannot be built, otherwise the errno left in errorCode. When the
	 * request fails before a reply is parsed, that is this instance's earlier value, initially 0.
	 * An empty uids array sends an empty list.
	 */
	public int deleteMembers(String albumId, String[] uids) {
		ApiRequest request = new ApiRequest(ApiConstants.albumBaseUrl, UserCenterHelper.currentUserAccount());

		request.withSuffix("/album/delMember");
		
		try {
			JSONArray arrayData = new JSONArray();
			
			for(int i=0; i<uids.length; i++ ) {
				JSONObject item = new JSONObject();
				item.put("album_id", albumId);
				item.put("uid", uids[i]);
				arrayData.put(item);
			}
			
			request.setJsonArray("data", arrayData);
			
		} catch (Exception e) {
			return -1;
		}
		try {
			this.postRequest(request);

			this.getErrorCode();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.getErrorCode();
	}
}

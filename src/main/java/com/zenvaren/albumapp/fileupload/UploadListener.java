package com.zenvaren.albumapp.fileupload;

import com.zenvaren.albumapp.api.PhotoInfoCatalog;

/**
 * UploadBroadcastReceiver calls these only while UploadManager.listener is non-null.
 */
public interface UploadListener {
	/**
	 * 上传照片时
	 * @param albumUuid
	 */
	void onPhotoUploadStart(String albumUuid);

	/**
	 * 上传相册时
	 * @param albumUuid
	 */
	void onUploadStart(String albumUuid);
	
	/**
	 * 相册ID更新时
	 * @param albumUuid
	 * @param albumId
	 */
	void onAlbumIdUpdated(String albumUuid, String albumId);
	
	/**
	 * 相册上传完成时
	 * @param albumUuid 上传的相册唯一标识
	 * @param remoteInfo 相册创建是远程成功响应的相册信息
	 * @param success 相册上传是否成功
	 */
	void onAlbumUploaded(String albumUuid, PhotoInfoCatalog.PhotoInfo remoteInfo, boolean success);
}

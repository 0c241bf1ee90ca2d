package com.zenvaren.albumapp.model;

public class DownloadTask {
	public String albumId;
	public String resourceId;
	public int status;

	public boolean active;

	/**
	 * Every new task starts active, whatever status is passed in.
	 */
	public DownloadTask(String albumId, String resourceId, int status) {
		this.albumId = albumId;
		this.resourceId = resourceId;
		this.status = status;
		this.active = true;
	}
}

package com.zenvaren.albumapp.model;

public class DownloadTask {
	public String url;
	public String localPath;
	public int state;

	public boolean active;

	/**
	 * Every new task starts active, whatever state is passed in.
	 */
	public DownloadTask(String url, String localPath, int state) {
		this.url = url;
		this.localPath = localPath;
		this.state = state;
		this.active = true;
	}
}

/*
 * Relays a MediaScanTask's progress to the assistant connection, reporting when it starts and when
 * it finishes. Only when the error code is 0 does it pass the scanned photos on to
 * AssistantScanner.handleScanResult.
 */
package com.zenvaren.albumapp.assistant;

import java.util.ArrayList;

class ScanProgressListener implements GroupingListener.Callback {

	final AssistantScanner assistantScanner;

	ScanProgressListener(AssistantScanner assistantScanner) {
		this.assistantScanner = assistantScanner;
	}

	@Override
	public void onStart(GroupingListener task) {
		int errorCode=0;
		String desc = "正在扫描媒体文件...";
		AssistantConnection.replyHelper.reply(11, 1, errorCode, desc);
	}

	@Override
	public void onFinished(GroupingListener task, int errorCode) {
		String desc = "扫描媒体文件完成";
		// The finish reply is sent whatever the error code, before any further processing.
		AssistantConnection.replyHelper.reply(11, 3, errorCode, desc);

		if (errorCode == 0) {
			// The cast assumes this listener is only attached to a MediaScanTask, as scanCamera
			// does.
			MediaScanTask t = (MediaScanTask) task;
			ArrayList<GroupingModels.PhotoItem> data = t.getPhotos();
			// 扫描完成，返回data
			assistantScanner.handleScanResult(data);
		}
	}

	@Override
	public void onError(GroupingListener task, String message) {
	}
}

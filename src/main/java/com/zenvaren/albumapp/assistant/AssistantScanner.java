/*
 * Coordinates the album assistant's processing after a camera media scan. readArguments stores the
 * time and distance intervals and starts the scan only while TaskManager reports no tasks.
 * ScanProgressListener then hands the scanned photos to handleScanResult. That method regroups
 * when the stored count has drifted, and always starts address parsing and face recognition with
 * this object as their callback. onFinished reports each of those two results with code -3 when
 * nothing was found.
 */
package com.zenvaren.albumapp.assistant;

import android.os.Bundle;

import com.zenvaren.albumapp.AlbumApplication;

import java.util.ArrayList;

/**
 * 相册模式 ,总体管理 相册加工
 * 
 *         分组
 *
 */
public class AssistantScanner implements GroupingListener.Callback {

	SmartGroupDatabase database;
	int photoCount;

	private void scanCamera() {
		new MediaScanTask("camera").start(new ScanProgressListener(this));
	}

	/**
	 * 扫描刚完成，进行的操作
	 * @param data 扫描得到的媒体文件
	 */
	void handleScanResult(ArrayList<GroupingModels.PhotoItem> data) {
		syncIndexIfChanged(data);
		startAddressParsing(data);
		startFaceRecognition(data);
	}

	private void syncIndexIfChanged(ArrayList<GroupingModels.PhotoItem> data) {
		// Remembers the size of the latest scan; a fresh database helper is opened on every scan
		// result.
		photoCount = data.size();
		database = new SmartGroupDatabase(
				AlbumApplication.getInstance().getApplicationContext());
		int indexedCount = database.getCountByName("");
		// 数据变化超过5才重新分组
		if (Math.abs(indexedCount - photoCount) >= 5) {
			// The intervals were stored by readArguments before the scan began, so grouping sees
			// the caller's values.
			new GroupingTask(data, timeInterval, distanceInterval)
					.start(new GroupingProgressCallback(this));
		}
	}

	private void startFaceRecognition(ArrayList<GroupingModels.PhotoItem> data) {
		new FaceDetectTask(data).start(this);
	}

	private void startAddressParsing(ArrayList<GroupingModels.PhotoItem> data) {
		new LocationTask(data).start(this);
	}

	private long timeInterval;
	private long distanceInterval;

	public void readArguments(Bundle args) {
		// When any task is counted the whole call is ignored, so the intervals of a running job
		// are not overwritten.
		if (TaskManager.getInstance().getTaskCount() == 0) {
			timeInterval = args.getLong("time_interval");
			distanceInterval = args.getLong("distance_interval");
			scanCamera();
		}
	}

	@Override
	public void onStart(GroupingListener s) {
	}

	@Override
	public void onFinished(GroupingListener s, int errorCode) {
		if (s instanceof FaceDetectTask) {
			int replyCode = 0;
			FaceDetectTask task = (FaceDetectTask) s;
			int totalFace = task.getDetectedCount();
			// The reply code depends only on the found count: 0 for one or more, -3 otherwise.
			if (totalFace <= 0)
				replyCode = -3;
			AssistantConnection.replyHelper.reply(13, 3, replyCode, "面孔识别完成");
		} else if (s instanceof LocationTask) {
			int replyCode = 0;
			LocationTask task = (LocationTask) s;
			int totalAddress = task.getResolvedCount();
			if (totalAddress <= 0)
				replyCode = -3;
			AssistantConnection.replyHelper.reply(14, 3, replyCode, "地址解析完成");
		}
	}

	@Override
	public void onError(GroupingListener s, String error) {
	}

}

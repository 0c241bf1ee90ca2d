/*
 * Keeps a single shared map from a caller-chosen key to one progress notification. startTask
 * creates the notification for a key, and updateProgress and updateTitle forward to it. cancelTask
 * removes it from the screen and from the map. An update for a key that was never started, or was
 * already cancelled, does nothing.
 */
package com.zenvaren.albumapp.cache3;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NotificationTaskManager {
	private static NotificationTaskManager sInstance;
	private Map<String, ProgressNotification> tasks;

	private NotificationTaskManager() {
		this.tasks = new HashMap<>();
	}

	public static NotificationTaskManager getInstance() {
		if (sInstance == null) {
			sInstance = new NotificationTaskManager();
		}
		return sInstance;
	}

	public void startTask(Context context, String key, String title, int smallIcon, int largeIcon) {
		// A second startTask with the same key keeps the existing notification and ignores the new
		// title and icons.
		if (!this.tasks.containsKey(key)) {
			ProgressNotification taskNotification = new ProgressNotification(context, title, smallIcon, largeIcon);
			this.tasks.put(key, taskNotification);
		}
	}

	public void updateProgress(String key, int progress) {
		ProgressNotification taskNotification = this.tasks.get(key);
		if (taskNotification != null) {
			taskNotification.setProgress(progress);
		}
	}

	public void updateTitle(String key, String title) {
		ProgressNotification taskNotification = this.tasks.get(key);
		if (taskNotification != null) {
			taskNotification.setTitle(title);
		}
	}

	public boolean hasTask(String key) {
		return this.tasks.containsKey(key);
	}

	public void cancelTask(String key) {
		ProgressNotification taskNotification = this.tasks.get(key);
		if (taskNotification != null) {
			taskNotification.cancel();
			this.tasks.remove(key);
		}
	}
}

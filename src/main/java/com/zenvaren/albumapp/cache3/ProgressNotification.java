/*
 * Builds an ongoing notification with a progress bar out of 100, and tapping it sends a broadcast
 * to NotificationClickReceiver. The constructor only prepares the builder. Nothing is posted until
 * setProgress or a changed title calls notify, and cancel removes it by the same id.
 */
package com.zenvaren.albumapp.cache3;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

public class ProgressNotification {
	private static final Integer maxProgress = 100;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder builder;
	private Integer notificationId;
	private Integer progress;
	private String title;
	Handler handler = new Handler();

	public ProgressNotification(Context context, String title, int smallIcon, int largeIcon) {
		// Math.random() is below 1, so the id falls in 0 to 2147483646. That one id is reused for
		// every notify and cancel of this instance.
		this.notificationId = (int) (Math.random() * 2147483647.0D);
		this.title = title;
		this.notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
		this.builder = new NotificationCompat.Builder(context);

		this.builder.setContentTitle(title).setSmallIcon(smallIcon);
		this.builder.setOngoing(true);

		// Setting ProgressNotification
		this.builder.setProgress(maxProgress.intValue(), 0, false);
		this.builder.setTicker(this.title);

		Intent buttonClickIntent = new Intent(context, NotificationClickReceiver.class);
		buttonClickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The intent carries no "id" extra, so a tap makes the receiver open the app rather than
		// an album.
		PendingIntent piContent = PendingIntent.getBroadcast(context, 0, buttonClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		this.builder.setContentIntent(piContent);

		this.progress = Integer.valueOf(0);
	}

	public void cancel() {
		this.notificationManager.cancel(this.notificationId.intValue());
	}

	public void setProgress(int value) {
		// Values above 100 are ignored, and negative values are not checked. For 42 the text is
		// the fixed prefix followed by "42%".
		if ((this.builder != null) && (value <= maxProgress.intValue())) {
			this.progress = Integer.valueOf(value);
			this.builder.setProgress(maxProgress.intValue(), this.progress.intValue(), false);
			String content = "\u5df2\u5b8c\u6210" + this.progress + "%";
			this.builder.setContentText(content);
			this.notificationManager.notify(this.notificationId.intValue(), this.builder.build());
		}
	}

	public void setTitle(String title) {
		// Posts only when the title actually differs. If the current title is null, the update is
		// skipped.
		if ((this.title != null) && (this.title.compareTo(title) != 0)) {
			this.title = title;
			this.builder.setContentTitle(this.title);
			this.notificationManager.notify(this.notificationId.intValue(), this.builder.build());
		}
	}
}

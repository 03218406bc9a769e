package com.rentarix.icall.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

/**
 * Builds the app's notifications, on the one notification channel of the app.
 */
public class NotificationUtil {

	public static final String CHANNEL_ID = "icall_message";

	/**
	 * The builder of a notification on the app's channel (made on first use).
	 */
	public static Notification.Builder getBuilder(Context context) {
		if (Build.VERSION.SDK_INT < 26) {
			return new Notification.Builder(context);
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager.getNotificationChannel(CHANNEL_ID) == null) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		return new Notification.Builder(context, CHANNEL_ID);
	}

	/**
	 * @param defaults Notification.DEFAULT_* effects
	 * @param ringTone uri of the sound to play instead of the default one, or empty
	 * @param shake whether to vibrate
	 */
	public static Notification buildNotification(Context context, int icon, int defaults, String ringTone,
			boolean shake, String tickerText, String contentTitle, String contentText, Bitmap largeIcon,
			PendingIntent intent) {
		Notification.Builder builder = getBuilder(context);
		builder.setSmallIcon(icon);
		builder.setWhen(System.currentTimeMillis());
		builder.setTicker(tickerText);
		builder.setContentTitle(contentTitle);
		builder.setContentText(contentText);
		builder.setContentIntent(intent);
		builder.setDefaults(defaults);
		if (!TextUtils.isEmpty(ringTone)) {
			builder.setSound(Uri.parse(ringTone));
		}
		if (shake) {
			builder.setVibrate(new long[] { 0, 200, 100, 200 });
		}
		if (largeIcon != null) {
			builder.setLargeIcon(largeIcon);
		}
		return builder.build();
	}
}

/*
 * Builds and posts the app's status-bar notifications: call notifications under id
 * CCP_NOTIFICATOIN_ID_CALLING, and message, group-notice and system notices under
 * NOTIFY_ID_PUSHCONTENT, so a new one of either kind replaces the previous one of that kind. A
 * lazily created singleton holds the context returned by CCPAppManager. The call methods share a
 * static NotificationManager that checkNotification fills, while the message methods look the
 * service up each time. Message notifications read unread counts from SQLiteManager and take their
 * title, text and ticker from getContentTitle, getContentText and getTickerText.
 * setLatestEventInfo rebuilds each Notification through a Builder on NotificationUtil's channel,
 * and one reused MediaPlayer plays short asset sounds.
 */
package com.rentarix.icall.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.TextUtils;

import com.hisun.phone.core.voice.Device;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.SysMessageAssitantListActivity;
import com.rentarix.icall.consult.activity.SysMessageVipListActivity;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.ui.LauncherUI;
import com.rentarix.icall.ui.im.ChattingUI;
import com.rentarix.icall.ui.im.SystemMsgActivity;
import com.rentarix.icall.ui.preference.CCPPreferences;

import java.io.IOException;

public class CCPNotificationManager {

	/**
	 * Shared by incoming and outgoing call notifications, so only one call notification shows at a
	 * time and cancleCCPNotification can remove it by this id.
	 */
	public final static int CCP_NOTIFICATOIN_ID_CALLING = 1;
	/**
	 * Static and filled lazily by checkNotification; the call methods and cancleCCPNotification
	 * must run checkNotification before touching it.
	 */
	private static NotificationManager mNotificationManager = null;
	/**
	 * Created on the first getInstance call and never reset in this class.
	 */
	public static CCPNotificationManager mInstance = null;
	private Context mContext = null;
	/**
	 * Created by the first playNotifycationMusic call and then reused, with a reset before each
	 * new sound.
	 */
	MediaPlayer mediaPlayer = null;

	/**
	 * Shared by the message, notice and system-notice notifications, so a newer one replaces the
	 * older one; the message methods also use it as their PendingIntent request code.
	 */
	public final static int NOTIFY_ID_PUSHCONTENT = 35;

	public static CCPNotificationManager getInstance() {
		if (mInstance == null) {
			// Binds to the context from CCPAppManager, not to any caller's context.
			mInstance = new CCPNotificationManager(CCPAppManager.getContext());
		}
		return mInstance;
	}

	private CCPNotificationManager(Context context) {
		mContext = context;
	}

	/**
	 * Posts the incoming-call notification; tapping it starts whichever activity answers the video
	 * or voice in-call action. Any exception is printed and swallowed, so the caller gets no
	 * failure signal.
	 */
	public void showInCallingNotication(Device.CallType type, String titleText,
			String contextText) {

		try {

			// Must run first because it fills mNotificationManager, which is used at the end.
			checkNotification();

			CharSequence tickerText = contextText;
			Notification notify = new Notification(R.drawable.icon_call_small,
					tickerText, System.currentTimeMillis());

			// Auto-cancel removes the notification once the user taps it.
			notify.flags = Notification.FLAG_AUTO_CANCEL;
			// Replaces the ticker that the constructor took from contextText, so the ticker shows
			// the title.
			notify.tickerText = titleText;

			Intent notificationIntent;
			if (type == Device.CallType.VIDEO) {
				notificationIntent = new Intent(
						"com.rentarix.icall.intent.CASIntent.ACTION_VIDEO_INCALL");
			} else {
				notificationIntent = new Intent(
						"com.rentarix.icall.intent.CASIntent.ACTION_VOIP_INCALL");
			}
			// NEW_TASK lets the activity start from a non-activity context; CLEAR_TOP brings an
			// existing call screen to the front instead of stacking a copy.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// UPDATE_CURRENT refreshes a matching existing PendingIntent rather than keeping the
			// old one; FLAG_IMMUTABLE stops other apps from filling in the intent.
			PendingIntent contentIntent = PendingIntent.getActivity(mContext,
					R.string.app_name, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// Set the info for the views that show in the notification panel.
			notify = setLatestEventInfo(mContext, notify, titleText, contextText,
					contentIntent);

			mNotificationManager.notify(CCP_NOTIFICATOIN_ID_CALLING, notify);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as showInCallingNotication, but for outgoing calls, and the caller's context
	 * builds the PendingIntent. It posts under the same id, so it replaces any incoming-call
	 * notification.
	 */
	public void showOutCallingNotication(Context context,
			Device.CallType type, String titleText, String contextText) {

		try {

			checkNotification();

			CharSequence tickerText = contextText;
			Notification notify = new Notification(R.drawable.icon_call_small,
					tickerText, System.currentTimeMillis());

			notify.flags = Notification.FLAG_AUTO_CANCEL;

			notify.tickerText = titleText;

			Intent notificationIntent;
			if (type == Device.CallType.VIDEO) {
				notificationIntent = new Intent(
						"com.rentarix.icall.intent.CASIntent.ACTION_VIDEO_OUTCALL");
			} else {
				notificationIntent = new Intent(
						"com.rentarix.icall.intent.CASIntent.ACTION_VOIP_OUTCALL");
			}

			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			PendingIntent contentIntent = PendingIntent.getActivity(context,
					R.string.app_name, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// Set the info for the views that show in the notification panel.
			notify = setLatestEventInfo(context, notify, titleText, contextText,
					contentIntent);

			mNotificationManager.notify(CCP_NOTIFICATOIN_ID_CALLING, notify);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a system notice under NOTIFY_ID_PUSHCONTENT. Type "vip" opens the VIP message list;
	 * otherwise, when "helper".endsWith(type) holds, it opens the assistant message list.
	 */
	public void showSystemNotice(Context context, String type,
			String titleText, String contextText) {

		try {

			checkNotification();
			CharSequence tickerText = contextText;
			Notification notify = new Notification(R.drawable.icon_ihu_tag, tickerText, System.currentTimeMillis());

			notify.flags = Notification.FLAG_AUTO_CANCEL;

			notify.tickerText = titleText;

			Intent notificationIntent = null;
			if("vip".equals(type)){
				notificationIntent = new Intent(mContext, SysMessageVipListActivity.class);
			}else if("helper".endsWith(type)){
				notificationIntent = new Intent(mContext, SysMessageAssitantListActivity.class);
			}

			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(context,
					R.string.app_name, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			notify = setLatestEventInfo(context, notify, titleText, contextText,
					contentIntent);
			notify.flags |= Notification.FLAG_AUTO_CANCEL;
			NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);  
			manager.notify(NOTIFY_ID_PUSHCONTENT, notify);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels the notification with the given id through the shared manager, after
	 * checkNotification has filled it.
	 */
	public void cancleCCPNotification(Context context, int id) {
		checkNotification();
		mNotificationManager.cancel(id);
	}

	/**
	 * Fetches the service from the stored context only once; later calls reuse the static field.
	 */
	private void checkNotification() {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

	}

	/**
	 * @param voicePath
	 * @throws IOException
	 */
	public void playNotifycationMusic(String voicePath) throws IOException {
		// Opens the asset at the given path; openFd works only for assets stored uncompressed, and
		// otherwise it throws an IOException to the caller.
		AssetFileDescriptor fileDescriptor = mContext.getAssets().openFd(voicePath);
		try {

		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}

		// Stops any sound still playing. reset then returns the player to the idle state that
		// setDataSource requires.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.reset();
		// The offset and length pick out the asset's bytes inside the file that the descriptor
		// covers.
		mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
				fileDescriptor.getStartOffset(), fileDescriptor.getLength());
		// Prepares synchronously. The descriptor may be closed once setDataSource returns, so
		// finally closes it even if prepare throws, and start runs after the close.
		mediaPlayer.prepare();
		} finally {
			fileDescriptor.close();
		}
		// The sound plays once, with no looping.
		mediaPlayer.setLooping(false);
		mediaPlayer.start();
	}

	/**
	 * 发送信息失败通知
	 * 
	 * @param fromUserName
	 *            　群聊时,此值为群聊id
	 * @param msgType
	 *            　发送失败的消息类型
	 */
	public final void showSendMsgFailNotification(String fromUserName,
			int msgType) {

		LogUtil.w(LogUtil.getLogUtilsTag(CCPNotificationManager.class),
				"showSendMsgFailNotification fromUserName: " + fromUserName
						+ " ,msgType: " + msgType);
		// Reads the top activity of the foreground task; if ChattingUI is already on top, no
		// notification is posted.
		final ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = activityManager
				.getRunningTasks(1).get(0).topActivity;
		if (!(ChattingUI.class.getName()).equals((cn.getClassName()))) {
			Intent intent = new Intent(mContext, ChattingUI.class);
			// The extras carry the chat user (the group id in group chats) and the type of the
			// failed message into ChattingUI.
			intent.putExtra("nofification_type", "pushcontent_notification");
			intent.putExtra("Intro_Is_Muti_Talker", true);
			intent.putExtra("Chat_User", fromUserName);
			intent.putExtra("MainUI_User_Last_Msg_Type", msgType);
			// SINGLE_TOP with CLEAR_TOP reuses an existing ChattingUI instead of stacking a new
			// one.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// ONE_SHOT lets the PendingIntent fire only once.
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
					NOTIFY_ID_PUSHCONTENT, intent,
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
			Notification mNotification = new Notification(
					R.drawable.icon_ihu_tag, null, System.currentTimeMillis());
			mNotification.defaults |= Notification.DEFAULT_SOUND;
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			String title = mContext.getString(R.string.app_pushcontent_title);
			String contentTitle = mContext
					.getString(R.string.message_send_fail);
			mNotification = setLatestEventInfo(mContext, mNotification, title, contentTitle,
					pendingIntent);
			NotificationManager mNotificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(NOTIFY_ID_PUSHCONTENT, mNotification);
		}
	}

	/**
	 * Posts a new-message notification that opens LauncherUI with the sender and message type. The
	 * ticker comes from getTickerText, and setContentTitleAndText sets the title and text from the
	 * current unread counts.
	 */
	private final void showPushContentNotification(String content,
			String fromUserName, int msgType) {

		LogUtil.w(LogUtil.getLogUtilsTag(CCPNotificationManager.class),
				"showPushContentNotification pushContent： " + content
						+ ", fromUserName: " + fromUserName + " ,msgType: "
						+ msgType);

		Intent intent = new Intent(mContext, LauncherUI.class);
		intent.putExtra("nofification_type", "pushcontent_notification");
		intent.putExtra("Intro_Is_Muti_Talker", true);
		intent.putExtra("Main_FromUserName", fromUserName);
		intent.putExtra("MainUI_User_Last_Msg_Type", msgType);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
				NOTIFY_ID_PUSHCONTENT, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		Notification mNotification = new Notification(R.drawable.icon_ihu_tag,
				null, System.currentTimeMillis());
		mNotification.tickerText = getTickerText(mContext, fromUserName,
				msgType);
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification = setContentTitleAndText(mContext, mNotification, content, fromUserName,
				pendingIntent, msgType);

		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(NOTIFY_ID_PUSHCONTENT, mNotification);

	}

	/**
	 * Same flow as showPushContentNotification, but it is built through
	 * NotificationUtil.buildNotification, with sound and vibration chosen from the user's
	 * ringtone, shake and sound preferences. It sets no CLEAR_TOP flag.
	 */
	public final void showCustomNewMessageNotification(Context context, String content,
			String fromUserName, int msgType) {

		LogUtil.w(LogUtil.getLogUtilsTag(CCPNotificationManager.class),
				"showCustomNewMessageNotification pushContent： " + content
						+ ", fromUserName: " + fromUserName + " ,msgType: "
						+ msgType);
		
		
		Intent intent = new Intent(mContext, LauncherUI.class);
		intent.putExtra("nofification_type", "pushcontent_notification");
		intent.putExtra("Intro_Is_Muti_Talker", true);
		intent.putExtra("Main_FromUserName", fromUserName);
		intent.putExtra("MainUI_User_Last_Msg_Type", msgType);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, NOTIFY_ID_PUSHCONTENT, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		
		String mTicket = getTickerText(mContext, fromUserName,msgType);
		// The counts are read when the notification is posted and decide the title and text; for
		// example, 3 unread sessions give the generic app title and the multi-talker plural.
		int unreadSessionCount = SQLiteManager.getInstance().qureySessionUnreadCount();
		int totalUnreadMsgCount = SQLiteManager.getInstance().qureyAllSessionUnreadCount();
		String title = getContentTitle(context, unreadSessionCount,	fromUserName);
		String msgContents = getContentText(context, unreadSessionCount, totalUnreadMsgCount, content, msgType);
		
		// A null or empty settings.ringtone means no custom tone; shake and sound default to true
		// when never set.
		String userRingTone = CCPPreferences.getSharedPreferences().getString("settings.ringtone", null);
		boolean preferrence_shake = CCPPreferences.getSharedPreferences().getBoolean("settings_shake", true);
		boolean preferrence_sound = CCPPreferences.getSharedPreferences().getBoolean("settings_sound", true);
		boolean _shake = false;
		int _defaults = Notification.DEFAULT_ALL;
		// With sound and shake both on, no custom ringtone gives DEFAULT_ALL. A custom ringtone
		// gives only DEFAULT_VIBRATE, so the default sound does not replace the userRingTone
		// passed to buildNotification; _shake stays false in both cases.
		if (preferrence_sound && preferrence_shake) {
			_shake = false;
			_defaults = Notification.DEFAULT_ALL;
			if(TextUtils.isEmpty(userRingTone))
			{
				_defaults = Notification.DEFAULT_ALL;
				_shake = false;
			}else
			{
				_defaults = Notification.DEFAULT_VIBRATE;
				_shake = false;
			}
			
		} else if (preferrence_sound && !preferrence_shake) {
			// With sound only, no custom ringtone gives DEFAULT_SOUND, and a custom ringtone gives
			// DEFAULT_LIGHTS alongside that tone.
			_shake = false;
			_defaults = Notification.DEFAULT_SOUND;
			if(TextUtils.isEmpty(userRingTone))
			{
				_defaults = Notification.DEFAULT_SOUND;
				_shake = false;
			}else
			{
				_defaults = Notification.DEFAULT_LIGHTS;
				_shake = false;
			}
			
		} else if (!preferrence_sound && preferrence_shake) {
			// With shake only, _shake is set true along with DEFAULT_VIBRATE.
			_shake = true;
			_defaults = Notification.DEFAULT_VIBRATE;
		} else if (!preferrence_sound && !preferrence_shake) {
			_shake = true;
			_defaults = Notification.DEFAULT_LIGHTS;
		}
		
		
		// userRingTone is passed as the sound and is null when no tone was ever saved.
		Notification mNotification = NotificationUtil.buildNotification(context,
				R.drawable.aircall_logo, 
				_defaults, 				//默认效果
				userRingTone,			//声音
				_shake, 				//震动
				mTicket,
				title,
				msgContents,
				null, 
				pendingIntent);
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);  
		mNotificationManager.notify(NOTIFY_ID_PUSHCONTENT, mNotification);
		
	}
	
	 
	/**
	 * Group-notice variant that opens SystemMsgActivity with no extras. The ticker comes from
	 * getTickerText; for example, msgType 6 gives the group-notice string.
	 */
	public final void showPushGroupNoticeNotification(String content,
			String fromUserName, int msgType) {

		LogUtil.w(LogUtil.getLogUtilsTag(CCPNotificationManager.class),
				"showPushContentNotification pushContent： " + content
						+ ", fromUserName: " + fromUserName + " ,msgType: "
						+ msgType);

		Intent intent = new Intent(mContext, SystemMsgActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
				NOTIFY_ID_PUSHCONTENT, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		Notification mNotification = new Notification(R.drawable.icon_ihu_tag,
				null, System.currentTimeMillis());
		mNotification.tickerText = getTickerText(mContext, fromUserName,
				msgType);
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification = setContentTitleAndText(mContext, mNotification, content, fromUserName,
				pendingIntent, msgType);

		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(NOTIFY_ID_PUSHCONTENT, mNotification);

	}
	
	/**
	 * Queries both unread counts, picks the title with getContentTitle and the text with
	 * getContentText, then rebuilds the notification with the given PendingIntent through
	 * setLatestEventInfo.
	 */
	private Notification setContentTitleAndText(Context context,
			Notification mNotification, String pushContent,
			String fromUserName, PendingIntent pendingIntent2, int msgType) {

		int unreadSessionCount = SQLiteManager.getInstance().qureySessionUnreadCount();
		int totalUnreadMsgCount = SQLiteManager.getInstance().qureyAllSessionUnreadCount();
		String title = getContentTitle(context, unreadSessionCount,
				fromUserName);
		String msgContents = getContentText(context, unreadSessionCount,
				totalUnreadMsgCount, pushContent, msgType);
		return setLatestEventInfo(context, mNotification, title, msgContents,
				pendingIntent2);
	}

	/**
	 * What Notification.setLatestEventInfo did (SDK 35 has it no more): the notification with
	 * its title, text and intent, on the app's channel.
	 */
	private static Notification setLatestEventInfo(Context context, Notification notification,
			CharSequence title, CharSequence text, PendingIntent intent) {
		NotificationUtil.getBuilder(context);
		// recoverBuilder starts from the given notification, so fields set on it earlier carry
		// over; setSmallIcon reuses the icon id that was passed to its constructor.
		return Notification.Builder.recoverBuilder(context, notification)
				.setChannelId(NotificationUtil.CHANNEL_ID).setSmallIcon(notification.icon)
				.setContentTitle(title).setContentText(text).setContentIntent(intent).build();
	}

	/**
	 * Returns the generic app title when more than one session has unread messages, otherwise the
	 * talker; for example, 2 gives the app title, while 1 or 0 gives the talker.
	 */
	public final String getContentTitle(Context context,
			int unreadSessionCount, String talker) {
		if (unreadSessionCount > 1) {
			return context.getString(R.string.app_pushcontent_title);
		} else {
			return talker;
		}
	}

	/**
	 * With more than one unread session, uses the multi-talker plural. With one session but more
	 * than one message, uses the one-talker plural; for example, 1 session and 5 messages format
	 * 5. Otherwise types 3, 4 and 2 get fixed strings, and type 1 or any other type keeps
	 * msgContent.
	 */
	public final String getContentText(Context context, int unreadSessionCount,
			int unreadMsgCount, String msgContent, int msgType) {
		
		if (unreadSessionCount > 1) {
			// The quantity argument is fixed at 1; the format arguments are the session count and
			// then the message count, for example 3 and 7.
			msgContent = context.getResources().getQuantityString(R.plurals.notification_fmt_multi_msg_and_talker,
																				1,unreadSessionCount, unreadMsgCount);
		} else if (unreadMsgCount > 1) {
			msgContent =(context.getResources().getQuantityString(R.plurals.notification_fmt_multi_msg_and_one_talker,
					unreadMsgCount, unreadMsgCount));

		} else {
			switch (msgType) {
			case 1:
				// text message
				break;
			case 3:
				msgContent = context.getResources()
						.getString(R.string.app_voice);
				break;
			case 4:
				msgContent = context.getResources().getString(R.string.app_pic);
				break;
			case 2:
				msgContent = context.getResources().getString(R.string.app_file);
				break;
			}
		}
		
			return msgContent;
	}

	/**
	 * Maps the message type to a ticker. Types 1, 3, 4 and 2 are formatted with the talker, 6
	 * gives the group-notice string, and any other type gives the generic app title.
	 */
	public final String getTickerText(Context contex, String talker, int msgType) {
		String ticker = null;
		switch (msgType) {
		case 1:
			ticker = contex.getResources().getString(
					R.string.notification_fmt_one_txttype, talker);
			break;
		case 3:
			ticker = contex.getResources().getString(
					R.string.notification_fmt_one_voicetype, talker);
			break;
		case 4:
			ticker = contex.getResources().getString(
					R.string.notification_fmt_one_imgtype, talker);
			break;
		case 2:
			ticker = contex.getResources().getString(
					R.string.notification_fmt_one_filetype, talker);
			break;
		case 6:
			/** 公告推送 */
			ticker = contex.getResources().getString(
					R.string.str_system_message_group_notice);
			break;
		default:
			ticker = contex.getResources().getString(
					R.string.app_pushcontent_title);
			break;
		}
		return ticker;
	}
	
	/**
	 * 清除通知
	 */
	private void cancel() {
		// Cancels only id 0; the null check covers a missing notification service.
		NotificationManager mNotificationManager = (NotificationManager) CCPAppManager
				.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		if (mNotificationManager != null) {
			mNotificationManager.cancel(0);
		}
	}
	
	/**
	 * Removes every notification this app has posted, call notifications included.
	 */
	public void cancelAll() {
		NotificationManager mNotificationManager = (NotificationManager) CCPAppManager
				.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
		}
	}
	
	/**
	 * Cancels id 0 and then NOTIFY_ID_PUSHCONTENT; a notification under
	 * CCP_NOTIFICATOIN_ID_CALLING stays.
	 */
	public final void forceCancelNotification() {
		cancel();
		NotificationManager mNotificationManager = (NotificationManager) CCPAppManager
				.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		if (mNotificationManager != null) {
			mNotificationManager.cancel(NOTIFY_ID_PUSHCONTENT);
		}
	}
	
	/**
	 * Always returns the main looper, whichever thread calls it.
	 */
	public final Looper getLooper() {
		return Looper.getMainLooper();
	}

}

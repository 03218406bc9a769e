package com.rentarix.icall.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.ConsultCallOut;
import com.rentarix.icall.consult.activity.LoginPageActivity;
import com.rentarix.icall.consult.activity.base.AbstractWeb;
import com.rentarix.icall.core.RLVoiceHelper;
import com.rentarix.icall.dialog.CCPAlertDialog;
import com.rentarix.icall.model.ClientAuthInfo;
import com.rentarix.icall.model.im.IMessageDetail;
import com.rentarix.icall.model.im.ImageMsgInfoEntry;
import com.rentarix.icall.service.HSCoreService;
import com.rentarix.icall.ui.enterprise.EnterpriseContactActivity;
import com.rentarix.icall.ui.group.GroupInfoUI;
import com.rentarix.icall.ui.im.ChattingUI;
import com.rentarix.icall.ui.im.FilePreviewActivity;
import com.rentarix.icall.ui.im.FileSelectUI;
import com.rentarix.icall.ui.im.SingleChatInfoUI;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;
import com.rentarix.icall.utils.LogUtil;
import com.rentarix.icall.utils.QuitCleanData;
import com.rentarix.icall.utils.ToastUtil;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

/**
 * Starts the app's screens and services and runs the account actions (activate, logout).
 */
public class CCPAppManager {

	private static final String TAG = LogUtil.getLogUtilsTag(CCPAppManager.class);

	public static Context getContext() {
		return CASApplication.getInstance();
	}

	private static PackageInfo getPackageInfo() {
		try {
			Context ctx = getContext();
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (Exception e) {
			LogUtil.e(TAG, "get package info " + e.getMessage());
			return null;
		}
	}

	public static String getVersion() {
		PackageInfo info = getPackageInfo();
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	public static void checkClientVersion(Activity activity) {
		UmengUpdateAgent.update(activity);
	}

	public static void startHSCoreService(Context context) {
		context.startService(new Intent(context, HSCoreService.class));
	}

	/**
	 * Puts a shortcut of the app on the home screen, once (SETTINGS_MAIN_SHORT_CUT). No dialog is
	 * needed for that, so null is returned.
	 */
	public static CCPAlertDialog createShortCut(Activity activity) {
		boolean created = CCPPreferences.getSharedPreferences().getBoolean(
				CCPPreferenceSettings.SETTINGS_MAIN_SHORT_CUT.getId(),
				(Boolean) CCPPreferenceSettings.SETTINGS_MAIN_SHORT_CUT.getDefaultValue());
		if (!created) {
			Intent launch = new Intent(Intent.ACTION_MAIN);
			launch.addCategory(Intent.CATEGORY_LAUNCHER);
			launch.setClass(activity, LauncherUI.class);
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
			shortcut.putExtra("duplicate", false);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_launcher));
			activity.sendBroadcast(shortcut);
			try {
				CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_MAIN_SHORT_CUT, true, true);
			} catch (Exception e) {
				LogUtil.e(TAG, "save shortcut flag " + e.getMessage());
			}
		}
		return null;
	}

	/**
	 * @return true if phone is the user who was registered on this device before; a different
	 *         user's local data is cleared.
	 */
	public static boolean isPreUser(String lastPhone, String phone) {
		if (TextUtils.isEmpty(lastPhone)) {
			return false;
		}
		if (lastPhone.equals(phone)) {
			return true;
		}
		QuitCleanData.SwitchAccountNumberClean();
		return false;
	}

	/**
	 * After login or registration: the account becomes the app's and the IM device logs in.
	 */
	public static void handleActiveAction(Activity activity, ClientAuthInfo clientAuthInfo) {
		CASApplication.getInstance().setClientAuthInfo(clientAuthInfo);
		CASApplication.getInstance().initVoipHelper();
		startHSCoreService(activity);
	}

	/**
	 * Local logout: the account is dropped, its IM device logged out and the core service stopped.
	 */
	public static void doSwitchLogout(Context context) {
		CASApplication.getInstance().clientAccountLogout();
		RLVoiceHelper.getInstance().releaseDevice();
		context.stopService(new Intent(context, HSCoreService.class));
	}

	public static void doLoginOutAction(Activity activity) {
		QuitCleanData.QuitClean();
		doSwitchLogout(activity);
		Intent intent = new Intent(activity, LoginPageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	private static Intent newTask(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * Opens the chat with voip; extraKey/extraValue (e.g. "isdoctor_paints" and the doctor's
	 * online state) go along as one extra.
	 */
	public static void startIMessageActivity(Context context, long sessionId, String voip, String phone,
			String name, String extraKey, String extraValue) {
		Intent intent = new Intent(context, ChattingUI.class);
		intent.putExtra(ChattingUI.THREAD_ID, sessionId);
		intent.putExtra(ChattingUI.RECIPIENTS, voip);
		intent.putExtra(ChattingUI.USER_MOBILE, phone);
		intent.putExtra(ChattingUI.CONTACT_USER, name);
		if (!TextUtils.isEmpty(extraKey)) {
			intent.putExtra(extraKey, extraValue);
		}
		context.startActivity(newTask(context, intent));
	}

	/**
	 * Opens the chat with voip (its thread is found by the chat screen), telling it how many of
	 * its messages are unread.
	 */
	public static void doStartChatAction(Context context, String voip, String phone, String name,
			int unreadNum, String extra) {
		Intent intent = new Intent(context, ChattingUI.class);
		intent.putExtra(ChattingUI.RECIPIENTS, voip);
		intent.putExtra(ChattingUI.USER_MOBILE, phone);
		intent.putExtra(ChattingUI.CONTACT_USER, name);
		intent.putExtra(ChattingUI.UNREAD_NUM, unreadNum);
		context.startActivity(newTask(context, intent));
	}

	public static void doViewSingleChatInfo(Activity activity, String talker, int requestCode) {
		Intent intent = new Intent(activity, SingleChatInfoUI.class);
		intent.putExtra(SingleChatInfoUI.EXTRA_SINGLE_CHAT_TALKER, talker);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void doViewGroupDetailForResult(Activity activity, String groupId, String groupName, int requestCode) {
		activity.startActivityForResult(groupDetailIntent(activity, groupId, groupName, true), requestCode);
	}

	public static void doViewForGroupDetail(Context context, String groupId, String groupName, boolean joined) {
		context.startActivity(newTask(context, groupDetailIntent(context, groupId, groupName, joined)));
	}

	private static Intent groupDetailIntent(Context context, String groupId, String groupName, boolean joined) {
		Intent intent = new Intent(context, GroupInfoUI.class);
		intent.putExtra("group_id", groupId);
		intent.putExtra("group_name", groupName);
		intent.putExtra("group_joined", joined);
		return intent;
	}

	public static void doViewEnterprise(Context context) {
		context.startActivity(newTask(context, new Intent(context, EnterpriseContactActivity.class)));
	}

	/**
	 * Lets the user pick a file; its name and path (extras file_name, file_uri) come back to the
	 * activity with requestCode.
	 */
	public static void doStartFileSelectAction(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, FileSelectUI.class), requestCode);
	}

	public static void doStartFilePreviewAct(Context context, IMessageDetail detail) {
		Intent intent = new Intent(context, FilePreviewActivity.class);
		String path = detail.getFileLocalPath();
		intent.putExtra(FilePreviewActivity.FILE_PATH, path);
		// the body is the file's own name; the local copy has a made-up one
		intent.putExtra(FilePreviewActivity.FILE_NAME, TextUtils.isEmpty(detail.getMessageBody()) && !TextUtils.isEmpty(path)
				? new File(path).getName() : detail.getMessageBody());
		intent.putExtra(FilePreviewActivity.FILE_SIZE, detail.getFileSize());
		intent.putExtra(FilePreviewActivity.MSG_ID, detail.getMessageId());
		context.startActivity(newTask(context, intent));
	}

	/**
	 * Opens a local file with an app that can show its type.
	 */
	public static void doViewFilePrevieIntent(Context context, String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		String ext = MimeTypeMap.getFileExtensionFromUrl(filePath);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
		viewUri(context, Uri.fromFile(new File(filePath)), type == null ? "*/*" : type);
	}

	public static void startChattingImageViewAction(Context context, ImageMsgInfoEntry entry) {
		viewUri(context, Uri.fromFile(new File(entry.getPicurl())), "image/*");
	}

	private static void viewUri(Context context, Uri uri, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type);
		try {
			context.startActivity(newTask(context, intent));
		} catch (Exception e) {
			ToastUtil.showMessage(R.string.no_app_to_open);
		}
	}

	/**
	 * Voice chat rooms and talk rooms need the VoIP conference service, which this build does not
	 * reach: the user is told the call cannot connect.
	 */
	public static void doCreateChatroomAction(Context context, String members, String roomName, boolean isDefault) {
		ToastUtil.showMessage(R.string.call_not_connect);
	}

	public static void doCreateDefaultChatroomAction(Context context, String members) {
		doCreateChatroomAction(context, members, null, true);
	}

	public static void doJoinChatroomAction(Context context, String roomNo) {
		ToastUtil.showMessage(R.string.call_not_connect);
	}

	public static void doJoinTalkRoom(Context context, String interphoneNo) {
		ToastUtil.showMessage(R.string.call_not_connect);
	}

	/**
	 * Writes a text message to phone with the phone's SMS app.
	 */
	public static void startSystemMessage(Context context, String phone, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
		intent.putExtra("sms_body", body);
		try {
			context.startActivity(newTask(context, intent));
		} catch (ActivityNotFoundException e) {
			ToastUtil.showMessage(R.string.no_app_to_open);
		}
	}

	public static void startWebActivity(Context context, int titleRes, int urlRes) {
		Intent intent = new Intent(context, AbstractWeb.class);
		intent.putExtra(AbstractWeb.EXTRA_TITLE, context.getString(titleRes));
		intent.putExtra(AbstractWeb.EXTRA_URL, context.getString(urlRes));
		context.startActivity(newTask(context, intent));
	}

	/**
	 * The service agreement page.
	 */
	public static void startServiceProWebActivity(Context context) {
		startWebActivity(context, R.string.service_protocol_title, R.string.url_service_protocol);
	}

	public static NetPhoneManager getNetPhoneManager(Context context) {
		return new NetPhoneManager();
	}

	/**
	 * Video calls and network calls to a phone number, through the call screen.
	 */
	public static class NetPhoneManager {

		public void startVideoCall(Context context, String phone, String voip, String roomNo) {
			Intent intent = new Intent(context, ConsultCallOut.class);
			intent.putExtra("phoneNumber", phone);
			intent.putExtra("sip_account", voip);
			intent.putExtra("dial_mode", "video_talk");
			context.startActivity(newTask(context, intent));
		}

		public void doNetPhone(String phone, String voip, boolean direct) {
			Context context = getContext();
			Intent intent = new Intent(context, ConsultCallOut.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("phoneNumber", phone);
			intent.putExtra("sip_account", voip);
			intent.putExtra("dial_mode", direct ? "direct_talk" : "voip_talk");
			context.startActivity(intent);
		}
	}
}

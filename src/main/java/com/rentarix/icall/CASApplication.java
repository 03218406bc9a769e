package com.rentarix.icall;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.util.SCConfig;
import com.rentarix.icall.core.CoreServiceListener;
import com.rentarix.icall.core.RLVoiceHelper;
import com.rentarix.icall.model.ClientAuthInfo;
import com.rentarix.icall.model.im.IMessageDetail;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.sqlite.UserSQLManager;
import com.rentarix.icall.ui.preference.CCPPreferenceSettings;
import com.rentarix.icall.ui.preference.CCPPreferences;
import com.rentarix.icall.utils.LogUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * The application: holds the logged-in account (client auth info), the foreground core service
 * listener, the server addresses from the settings and small caches.
 */
public class CASApplication extends Application {

	private static CASApplication instance;

	private ClientAuthInfo mClientAuthInfo;
	private CoreServiceListener mCoreServiceListener;
	private boolean mForceLogout = false;

	/** local file path -> message whose attachment is being downloaded there */
	private final HashMap<String, IMessageDetail> mMediaData = new HashMap<String, IMessageDetail>();
	private final HashMap<String, SoftReference<Bitmap>> mBitmapCache = new HashMap<String, SoftReference<Bitmap>>();

	public static CASApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// After a restart the account of an active registration comes back from the local DB.
		boolean isActive = CCPPreferences.getSharedPreferences().getBoolean(
				CCPPreferenceSettings.SETTINGS_REGIST_ISACTIVE.getId(),
				(Boolean) CCPPreferenceSettings.SETTINGS_REGIST_ISACTIVE.getDefaultValue());
		if (isActive) {
			initClientAuthInfo();
		}
	}

	/**
	 * Reads the client auth info saved by SQLiteManager.saveTableAfterAuth.
	 */
	public void initClientAuthInfo() {
		try {
			ClientAuthInfo info = SQLiteManager.getInstance().queryClientAuthInfo();
			if (info != null) {
				mClientAuthInfo = info;
			}
		} catch (Exception e) {
			LogUtil.e("init client auth info fail " + e.getMessage());
		}
	}

	public ClientAuthInfo getClientAuthInfo() {
		return mClientAuthInfo;
	}

	public void setClientAuthInfo(ClientAuthInfo clientAuthInfo) {
		mClientAuthInfo = clientAuthInfo;
	}

	/**
	 * The user as stored locally, read fresh on every call.
	 */
	public User getUserInfo() {
		return UserSQLManager.getInstance().queryUserInfo();
	}

	/**
	 * Logs the IM/VoIP device in with the account of the logged-in user.
	 */
	public void initVoipHelper() {
		ClientAuthInfo info = getClientAuthInfo();
		if (info != null && !TextUtils.isEmpty(info.getVoipAccount())) {
			RLVoiceHelper.getInstance().initVoipHelper(info.getVoipAccount(), info.getVoipPwd());
		}
	}

	/**
	 * Local part of a logout: the account is dropped and the registration marked inactive.
	 */
	public void clientAccountLogout() {
		mClientAuthInfo = null;
		try {
			CCPPreferences.savePreference(CCPPreferenceSettings.SETTINGS_REGIST_ISACTIVE, false, true);
		} catch (Exception e) {
			LogUtil.e("client account logout " + e.getMessage());
		}
	}

	public CoreServiceListener getCoreServiceListener() {
		return mCoreServiceListener;
	}

	public void setCoreServiceListener(CoreServiceListener listener) {
		mCoreServiceListener = listener;
	}

	public void putMediaData(String path, IMessageDetail message) {
		if (path != null) {
			mMediaData.put(path, message);
		}
	}

	public IMessageDetail getMediaData(String path) {
		return mMediaData.remove(path);
	}

	public boolean forceLogout() {
		return mForceLogout;
	}

	public void setforceLogout(boolean forceLogout) {
		mForceLogout = forceLogout;
	}

	public void sendBroadcast(String action) {
		sendBroadcast(new Intent(action));
	}

	/**
	 * The channel id from the manifest meta-data UMENG_CHANNEL, or null.
	 */
	public String getChannel() {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object channel = info.metaData.get("UMENG_CHANNEL");
				return channel == null ? null : channel.toString();
			}
		} catch (Exception e) {
			LogUtil.e("get channel " + e.getMessage());
		}
		return null;
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getVendor() {
		return Build.MANUFACTURER;
	}

	public String getDevice() {
		return Build.MODEL;
	}

	/**
	 * Consult (web) server, e.g. http://127.0.0.1:8090/ ; set on the engineering screen.
	 */
	public String getWebServer() {
		String server = SCConfig.getString(SCConfig.KEY_CONSULT_ADDRESS);
		return TextUtils.isEmpty(server) ? getString(R.string.web_server_address) : server;
	}

	/**
	 * File server, e.g. http://127.0.0.1:8090/ ; set on the engineering screen.
	 */
	public String getFileServer() {
		String server = SCConfig.getString(SCConfig.KEY_FILE_ADDRESS);
		return TextUtils.isEmpty(server) ? getString(R.string.file_server_address) : server;
	}

	/**
	 * The bitmap of an image file, decoded once and kept while memory allows.
	 */
	public Bitmap getBitmapByCache(String imageName) {
		if (TextUtils.isEmpty(imageName)) {
			return null;
		}
		SoftReference<Bitmap> ref = mBitmapCache.get(imageName);
		Bitmap bitmap = ref == null ? null : ref.get();
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(imageName);
			if (bitmap != null) {
				mBitmapCache.put(imageName, new SoftReference<Bitmap>(bitmap));
			}
		}
		return bitmap;
	}
}

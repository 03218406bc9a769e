package com.rentarix.icall.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.core.CoreServiceListener;
import com.rentarix.icall.utils.LogUtil;

/**
 * Background service of the logged-in user: keeps the IM device logged in and knows the screen in
 * front (action "bind_listener" takes CASApplication's core service listener, null when none).
 */
public class HSCoreService extends Service {

	public static final String ACTION_BIND_LISTENER = "bind_listener";

	private static final String TAG = LogUtil.getLogUtilsTag(HSCoreService.class);

	private CoreServiceListener mListener;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_BIND_LISTENER.equals(intent.getAction())) {
			mListener = CASApplication.getInstance().getCoreServiceListener();
		} else if (CASApplication.getInstance().getClientAuthInfo() != null) {
			CASApplication.getInstance().initVoipHelper();
		} else {
			LogUtil.d(TAG, "no logged-in account, nothing to keep");
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mListener = null;
	}
}

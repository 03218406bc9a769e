package com.rentarix.icall.consult.util;

import android.content.Context;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.utils.ProtocolUtil;
import com.rentarix.icall.utils.ToastUtil;

/**
 * Network state and the common network error toasts.
 */
public class NetUtil {

	public static final String NOTCONNECT = "网络未连接，请检查网络设置";
	private static final String REQ_FAILED = "获取数据失败，请稍后重试";
	private static final String REQ_ERROR = "网络异常，请稍后重试";

	private NetUtil() {
	}

	/** For the application's context. */
	public static NetUtil getInstance() {
		return getInstance(CASApplication.getInstance());
	}

	public static NetUtil getInstance(Context context) {
		return new NetUtil();
	}

	public boolean isNetworkAvailable() {
		return ProtocolUtil.isNetConnected();
	}

	/** A reply came but could not be used. */
	public static void showMsgReqNetFailed() {
		ToastUtil.showMessage(REQ_FAILED);
	}

	/** The request itself failed. */
	public static void showMsgReqNetError() {
		ToastUtil.showMessage(REQ_ERROR);
	}
}

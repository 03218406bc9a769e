/*
 * Drives a QR-scan flow: it launches the scanner activity, then routes the scanned text. Text
 * containing a WeChat link goes through GetVoipByWeixinTask; any other text opens
 * IndividualDetailActivity directly. A single static instance is rebound to the latest activity.
 * requestWindow always clears both the activity and that instance, so the next getInstances call
 * builds a fresh one.
 */
package com.rentarix.icall.utils.qr_code;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rentarix.icall.consult.activity.IndividualDetailActivity;
import com.rentarix.zxingbar_lib.ScanCaptureUI;

/**
 * 二维码扫描意图管理类
 */
public class QrCodeIntent {
	public static final int WHAT_GET_VOIP_SUCCESS = 0;
	/**
	 * Request code the scanner's result returns under in the calling activity's onActivityResult.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private static QrCodeIntent mQrCodeIntent;
	private Activity mActivity;

	private QrCodeIntent(Activity act) {
		this.mActivity = act;
	}

	/**
	 * While a scan is in progress, reuses the existing instance and rebinds it to act.
	 */
	public static QrCodeIntent getInstances(Activity act) {
		if (mQrCodeIntent == null) {
			mQrCodeIntent = new QrCodeIntent(act);
		}
		// the activity asking now, not one kept from an earlier (cancelled) scan
		mQrCodeIntent.mActivity = act;
		return mQrCodeIntent;
	}

	public void startActivityForResult() {
		Intent intent = new Intent();
		intent.setClass(mActivity, ScanCaptureUI.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
	}

	public void handleResultQrCodeData(String qr_code) {
		if (isWinXin(qr_code)) {
			// 微信
			GetVoipByWeixinTask.getInstances(this).execute(qr_code);
		} else {
			// 其他二维码
			requestWindow(qr_code);
		}
	}

	public void sendCodeResultMessage(String result) {
		Message msg = new Message();
		msg.what = WHAT_GET_VOIP_SUCCESS;
		msg.obj = result;
		// The main-looper handler makes requestWindow start the activity on the UI thread.
		mPost.sendMessage(msg);
	}

	private Handler mPost = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_GET_VOIP_SUCCESS:
				requestWindow((String) msg.obj);
				break;

			default:
				break;
			}
		};
	};

	private void requestWindow(String qr_code) {
		if (!TextUtils.isEmpty(qr_code)) {
			// For example, "80001234" is sent as otherVoipId with IDENTITY 1, and "5551" as
			// connetId with IDENTITY 0.
			boolean isDoctor = qr_code.startsWith("8000");
			Intent intent = new Intent(mActivity, IndividualDetailActivity.class);
			if(isDoctor){
				intent.putExtra("otherVoipId", qr_code);
			}else{
				intent.putExtra("connetId", qr_code);
			}
			intent.putExtra("IDENTITY", isDoctor ? 1 : 0);
			intent.putExtra("ifConnect", 1);
			mActivity.startActivity(intent);
		}
		// Runs even for null or empty input, so a failed lookup still ends the scan session.
		destroy();
	}

	private void destroy() {
		mActivity = null;
		mQrCodeIntent = null;
	}

	private boolean isWinXin(String qr_code) {
		if (qr_code.contains("http://weixin.qq.com")) {
			return true;
		}
		return false;
	}
}

/*
 * Turns HTTP callbacks into UI updates on the main thread. onSuccess checks an online response's
 * code, stores its path, lets the subclass parse the body, and posts the result to a main-looper
 * handler that calls onUpdateUI. Errors go to the same handler, which shows a toast and closes the
 * loading dialog. A response that is not online is parsed with null arguments. onDestroy drops
 * every pending message.
 */
package com.rentarix.icall.consult.activity.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.sickcase.parser.SickParser;
import com.rentarix.icall.utils.ToastUtil;

/**
 * SLDActivity is an abstract class,implements some initialize view
 * and receive {@link SCRequest} for http
 * */
public abstract class SLDActivity extends BaseActivity implements HttpResponse {


	@Override
	public void onSuccess(SCRequest response) {
		if (response != null) {
			if (SCRequest.Network.ONLINE == response.getNetworkType()) {
				String json = response.getContent();
				String error = SickParser.parseResponseCode(json);
				// An empty result from parseResponseCode means success; otherwise that text
				// becomes the error.
				if (TextUtils.isEmpty(error)) {
					// Set before parse() so subclasses can read mPath while parsing.
					mPath = response.getPath();
					Object obj = parse(json, response.getAddress());
					response.setObj(obj);
					Message msg = new Message();
					msg.what = LOADDATA;
					msg.obj = response;
					mHandler.sendMessage(msg);
				} else {
					onError(error);
				}
			} else {
				// A response that is not online is never parsed from content; parse gets null for
				// both arguments and must handle that.
				Object obj = parse(null, null);
				response.setObj(obj);
				Message msg = new Message();
				msg.what = LOADDATA;
				msg.obj = response;
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onError(String reason) {
		Message msg = new Message();
		msg.what = ERROR;
		msg.obj = reason;
		mHandler.sendMessage(msg);
	}

	/**
	 * Default returns null; subclasses override it to turn JSON into the object that onUpdateUI
	 * receives.
	 */
	public Object parse(String json, String address) {
		return null;
	}

	public void onUpdateUI(Object object, String address) {}

	@Override
	protected void onDestroy() {
		// Pending messages are removed before teardown, so no UI callback runs after destroy.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	protected String mPath;
	
	/**
	 * http response loadData
	 */
	private static final int LOADDATA = 0;
	/**
	 * http respose error
	 */
	private static final int ERROR = 1;
	
	/**
	 * Bound to the main looper, so callbacks delivered on worker threads reach onUpdateUI on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case LOADDATA :
					SCRequest request = (SCRequest) msg.obj;
					onUpdateUI(request.getObj(),request.getAddress());
					break;

				case ERROR :
					// Concatenating with "" turns a null reason into the text "null" instead of
					// passing null to the toast.
					ToastUtil.showMessage(""+(String)msg.obj);
					closedLoadingDialog();
					break;

				default :
					break;
			}
		}
	};
}

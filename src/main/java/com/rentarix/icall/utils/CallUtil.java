/*
 * Handles a call-back request to another user. sendMsg shows a progress dialog and posts to a
 * main-thread Handler, which asks the server through HttpsConnect2 whether the other user has VIP.
 * A result of "1" dismisses the dialog and shows the dial-back toast; any other result or an HTTP
 * error dismisses it and sends an IM call request, at most once per ten seconds. A lazily created
 * singleton keeps the dialog and last send time across calls.
 */
package com.rentarix.icall.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.JSONResultField;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.core.ContactService;

/**
 * 拨打电话回拨，视频通话
 * @类名: CallUtil
 * @包名: com.rentarix.icall.utils
 */
public class CallUtil {
	private static CallUtil mInstances;
	private CallUtil(){};
	public static CallUtil getInstances(){
		if(mInstances == null){
			mInstances = new CallUtil();
		}
		return mInstances;
	}
	
	/**
	 * Holds at most one dialog; show dismisses the old one before creating a new one.
	 */
	private CustomProgressDialog mDialog;
	
	private void show(Activity activity){
		
		dismiss();
		mDialog = CustomProgressDialog.createDialog(activity);
		mDialog.show();
	}
	
	private void dismiss(){
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		} 
	}
	
	/**
	 * Time of the last IM call request in milliseconds; the initial 0 lets the first request
	 * through.
	 */
	private long lastSendIMMesTime = 0;
	
	private final int WHAT_HAVE_VIP = 2;
	private final int WHAT_HAVE_VIP_SUCCESS = 3;
	private final int WHAT_HAVE_VIP_ERROR = 4;
	
	/**
	 * Bound to the main looper, so results from the HTTP callbacks, whatever thread they run on,
	 * reach the dialog and toasts on the UI thread.
	 */
	private Handler mPost = new Handler(Looper.getMainLooper()){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_HAVE_VIP:	//query VIP
				String[] otherUser = (String[]) msg.obj;
				getIsHaveVip(otherUser);
				break;
			case WHAT_HAVE_VIP_SUCCESS:	//VIP ok
				dismiss();
				ToastUtil.showMessage(R.string.dial_back_telephone);
				break;
			case WHAT_HAVE_VIP_ERROR:	//no VIP, send call request
				dismiss();
				final String voipId = (String) msg.obj;
				
				callRequest(voipId);
				break;
	
			default:
				break;
			}
		};
	};
	
	/**
	 * 发送消息
	 * @param otherUser [0]用于查询VIP，[1]为voipId
	 */
	public void sendMsg(String[] otherUser,Activity activity){
		// otherUser needs at least two entries: [0] for the VIP query and [1] as the voipId used
		// when there is no VIP.
		show(activity);
		Message msg = mPost.obtainMessage();
		msg.what = WHAT_HAVE_VIP;
		msg.obj = otherUser;
		mPost.sendMessage(msg);
	}
	
	private void callRequest(String voipId){
		long time = System.currentTimeMillis();
		// Throttle example: after a send at 100000 ms, a call at 105000 is dropped, while one at
		// 110001 sends and moves the mark.
		if(time-lastSendIMMesTime>10*1000){
			lastSendIMMesTime = time;
			ContactService.getInstance().sendIMMessage(voipId);
			ToastUtil.showMessage(R.string.call_request);
		}
	}
	
	/**
	 * 获取用户是否有VIP
	 */
	private void getIsHaveVip(final String[] otherUser){
		HttpsConnect2.getInstance().isHaveVip(
				CASApplication.getInstance().getUserInfo().getUserId(), 
				otherUser[0], new HttpResponse() {
			public void onSuccess(SCRequest scRequest) {
				String json = scRequest.getContent();
				JSONResultField parser = SCParser.getJSONResult(json);
				// Only the result "1" counts as VIP; anything else falls back to the IM call
				// request.
				if (parser.getResult().equals("1")) {
					mPost.sendEmptyMessage(WHAT_HAVE_VIP_SUCCESS);	
				}else{
					sendMsgHaveVip(otherUser[1]);	
				}

			}

			public void onError(final String errorMsg) {
				sendMsgHaveVip(otherUser[1]);
			}
		});
	}
	
	private void sendMsgHaveVip(final String voipId){
		Message msg = mPost.obtainMessage();
		msg.what = WHAT_HAVE_VIP_ERROR;
		msg.obj = voipId;
		mPost.sendMessage(msg);
	}
	
	/**
	 * Closes any dialog still open, which should happen before the activity it was shown on goes
	 * away.
	 */
	public void destroy(){
		dismiss();
	}
}

/*
 * Opens a user's detail screen from a VoIP id by querying that user's info over HTTPS and then
 * launching IndividualDetailActivity. The query and its results all pass through one main-looper
 * Handler. A caller sends WHAT_QUERY_OTHER_USERINFO with the VoIP id as obj. The HTTP callback
 * posts either WHAT_QUERY_SUCCESS carrying the User or WHAT_QUERY_ERROR, and the handler turns
 * these into an activity launch or a toast.
 */
package com.rentarix.icall.model.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.consult.activity.IndividualDetailActivity;
import com.rentarix.icall.consult.bean.OtherUserInfoResult;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.utils.ToastUtil;

public class RequestIndividualDetailActivityUtil {
	
	
	public final int WHAT_QUERY_OTHER_USERINFO = 0 ;  
	public final int WHAT_QUERY_SUCCESS = 1 ;
	public final int WHAT_QUERY_ERROR = 2;
	
	private Handler mHandler;
	
	/**
	 * IDENTITY is always put; the two id extras are put only when non-empty, so a null or "" id
	 * leaves that extra absent.
	 */
	public static void requestIndividualDetailActivity(Context context,int indentify,String connectId,String otherVoipId){
		Intent intent = new Intent(context,IndividualDetailActivity.class);
		intent.putExtra("IDENTITY", indentify);
		if(!TextUtils.isEmpty(connectId)){
			intent.putExtra("connetId", connectId);
		}
		if(!TextUtils.isEmpty(otherVoipId)){
			intent.putExtra("otherVoipId", otherVoipId);
		}
		// The launch at 55 uses the application context, and starting an activity from a
		// non-activity context requires FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@SuppressLint("HandlerLeak")
	public  RequestIndividualDetailActivityUtil(){
		// Binding to the main looper makes handleMessage run on the UI thread whichever thread
		// sends the message, so the toast and the activity start happen there.
		mHandler = new Handler(Looper.getMainLooper()){
			@Override
		    public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case WHAT_QUERY_OTHER_USERINFO:
					// msg.obj must be the VoIP id String; any other type throws ClassCastException
					// here.
					queryOtherUserInfo((String)msg.obj);
					break;
				case WHAT_QUERY_SUCCESS:
					User user = (User) msg.obj;
					requestIndividualDetailActivity(CASApplication.getInstance(),user.getIdentity(),user.getUserId(),user.getVoipId());
					break;
				case WHAT_QUERY_ERROR:
					ToastUtil.showMessage("查无此人");
					break;
				default:
					break;
				}
			}
		};
	}

	private void queryOtherUserInfo(String voipId) {
		User u = CASApplication.getInstance().getUserInfo();
		
		// The signed-in user's id is sent with the queried VoIP id.
		HttpsConnect2.getInstance().getOtherUserInfo(u.getUserId(), null, voipId,0, new HttpResponse() {
			
			@Override
			public void onSuccess(SCRequest response) {
				OtherUserInfoResult result = SCParser.getOtherUserInfo(response.getContent());
				// A null parse result and a result without a user are both reported as
				// WHAT_QUERY_ERROR.
				if(result != null && result.getUser() != null){
					Message msg = mHandler.obtainMessage(WHAT_QUERY_SUCCESS);
					msg.obj = result.getUser();
					mHandler.sendMessage(msg);
				}else{
					mHandler.sendEmptyMessage(WHAT_QUERY_ERROR);
				}
			}
			
			@Override
			public void onError(String errorMsg) {
				mHandler.sendEmptyMessage(WHAT_QUERY_ERROR);
			}
		});
	}
	
	/**
	 * Callers start a lookup by sending WHAT_QUERY_OTHER_USERINFO through this handler, with the
	 * VoIP id in obj.
	 */
	public Handler getHandler(){
		return mHandler;
	}
}

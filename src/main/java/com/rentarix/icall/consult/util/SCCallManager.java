/*
 * Starts consultation voice and video calls, sends consultation instant messages through the voice
 * SDK device and stores them locally, posts call statistics, and sends SMS either through the
 * phone or an HTTPS template API. checkConsultVoipAndVideoState validates a Doctor or Patient
 * target against the current user. It then hands off to makeStatisticsCall/makeDoctorCall or
 * makePatientCall, each of which ends in doCall opening the ConsultCallOut screen. The message
 * senders share the mUserData field in the same order: append user-data keys, send, build an
 * IMessageDetail, insert it into SQLite when a message id came back, then release. The single
 * instance keeps the application context, and that context is the one used to register the SMS
 * result receivers.
 */
package com.rentarix.icall.consult.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;

import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.token.Base64;
import com.hisun.phone.core.voice.util.VoiceUtil;
import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.ConsultCallOut;
import com.rentarix.icall.consult.bean.ConsultInfo;
import com.rentarix.icall.consult.bean.Doctor;
import com.rentarix.icall.consult.bean.HelpersNotice;
import com.rentarix.icall.consult.bean.Patient;
import com.rentarix.icall.consult.bean.ResponseCode;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.bean.VipNotices;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect;
import com.rentarix.icall.core.RLVoiceHelper;
import com.rentarix.icall.model.im.IMessageDetail;
import com.rentarix.icall.model.im.IMessageDetailFactory;
import com.rentarix.icall.sqlite.DeptEmploSQlManager;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.ui.im.ChattingUI;
import com.rentarix.icall.utils.CheckUtil;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.TextUtil;
import com.rentarix.icall.utils.ToastUtil;
import com.rentarix.icall.utils.UserData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话管理
 */
public class SCCallManager {
	
	private static final String TAG = "SCCallManager";
	/**
	 * Set once in the constructor to the application object, so intents started or receivers
	 * registered here do not depend on any Activity being alive.
	 */
	private Context context = null;
	
	/** 评价之前的头部*/
	public static final String HEAD = "@评价";
	/** 医生邀请问诊时的头部*/
	public static final String VIPHEAD = "@vip邀请";
	/**
	 * Reassigned by every message sender from the shared UserData builder and released before that
	 * sender returns, on success, failure and exception paths alike.
	 */
	private UserData mUserData;
	/**
	 * Created on the first direct SMS send and kept for the life of the singleton, so later sends
	 * reuse it instead of registering another receiver.
	 */
	private BroadcastReceiver mSentReceiver;
	private BroadcastReceiver mDeliveredReceiver;
	
	public static final int NETTYPE_WIFI = 1;
	public static final int NETTYPE_CMWAP = 2;
	public static final int NETTYPE_CMNET = 3;
	
	/**
	 * Created lazily on first getInstance call; every caller then shares the same fields,
	 * including mUserData and the SMS receivers.
	 */
	private static SCCallManager instance = null;

	public static SCCallManager getInstance() {
		if(instance == null) {
			instance = new SCCallManager();
		}
		return instance;
	}

	private SCCallManager() {
		this.context = CASApplication.getInstance();
	}
	
	/**
	 * Reads from application resources, so it works from any caller without an Activity.
	 */
	public String getString(int resId){
		return CASApplication.getInstance().getResources().getString(resId);
	}
	
	/**
	 * 拨打电话时进行统计工作
	 * @param phoneOther
	 * @param type
	 */
	public void doStatisticsWork(String phoneOther, String type) {
		try {
			// Nothing is posted when there is no client info or the other phone number is empty;
			// only an error log is written.
			if(Global.clientInfo() != null && !TextUtils.isEmpty(phoneOther)) {
				//用户发起统计
				HttpsConnect.getInstance().doCallOrMsgStatistics(
						Global.clientInfo().getUserid(), phoneOther, type, null);
			}else {
				Log.e(TAG, "sendConsultMessage:doCallOrMsgStatistics fail, params are null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 通过医生发起之前拔打会话消息
	 */
	public void sendConsultMessage(Doctor doctorinfo) {
		String voipaccount =doctorinfo.getVoipid();
		String contactNumber = doctorinfo.getPhone();
		String displayname = doctorinfo.getName();
		String online_state = doctorinfo.getOnline();
		doctorinfo.getUnitPrice();

		// Reuses the stored session for this voip account, so the chat screen opens on earlier
		// history with this doctor; "isdoctor_paints" is passed as the screen's mode marker.
		long sessionid = SQLiteManager.getInstance().querySessionIdForByContactId(voipaccount);
		CCPAppManager.startIMessageActivity(context, sessionid,voipaccount,contactNumber, displayname,"isdoctor_paints",online_state);
		
	}

	/**
	 * 供外部调用会话消息
	 */
	public void sendConsultMessage(String voipaccount, String phoneOther, String displayname, String online_state) {
		
		long sessionid = SQLiteManager.getInstance().querySessionIdForByContactId(voipaccount);
		CCPAppManager.startIMessageActivity(context, sessionid,voipaccount,phoneOther, displayname,"isdoctor_paints",online_state);
		
	}
	
	/**
	 * 发送评价
	 */
	public void addConsultAssess(String doctor_voip, String doctor_phone, String doctor_name, String time, String coin,String grade ,String descrption ) {
		// Without an SDK device the evaluation is dropped silently, with no toast.
		if (!checkeDeviceHelper()) return ;
		try {
			
			// UserData.getInstance() is shared, and each append returns it. The create() call
			// after the three appends carries all three keys. release() is reached whether or not
			// the send succeeds.
			mUserData = UserData.getInstance().appendUserData("contact_user", Global.consultUserInfo().getName());
			mUserData = UserData.getInstance().appendUserData("is_doctor_paitent", "医患");
			mUserData = UserData.getInstance().appendUserData("user_mobile",Global.clientInfo().getUserid());
			// Payload is HEAD followed by four comma-joined fields; time "10:05", coin "5", grade
			// "4", description "good" gives "@评价10:05,5,4,good".
			String SendMsgDatas = HEAD +time+","+coin+","+grade+","+descrption;
			String eid = doctor_voip;
			// An empty message id means the SDK did not accept the send. The same create() output
			// goes to the SDK and to the local record, so both carry the same user data.
			String messageId = getDeviceHelper().sendInstanceMessage(eid,SendMsgDatas,null, mUserData.create());
			IMessageDetail info = IMessageDetailFactory.newOutBoxTextEnvalateIMessage(messageId, doctor_phone, doctor_voip, doctor_name, SendMsgDatas, mUserData.create());
			// send failed.
			if(TextUtils.isEmpty(messageId)) {
				ToastUtil.showMessage(R.string.toast_send_group_message_failed);
				// Status 0 marks the record as failed; in this branch it is never written to the
				// database.
				info.setSendStatus(0);
				mUserData.release();
			} else {
				// insertIMessage returns the new row ids; the first id is copied back onto the
				// in-memory record.
				List<Long> ids = SQLiteManager.getInstance().insertIMessage(info,4);
				info.setId(ids.get(0));
				if(mUserData != null){
					mUserData.release();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showMessage(R.string.toast_send_group_message_failed);
			if(mUserData != null){
				mUserData.release();
			}
		}
	}
	
	/**获取sdk能力接口实列 */
	protected Device getDeviceHelper() {
		return RLVoiceHelper.getInstance().getDevice();
	}
	
	/**检测sdk能力接口实例 */
	protected boolean checkeDeviceHelper() {
		return getDeviceHelper()==null?false:true;
	}
	
	/**
	 * 检测问你通话和视频前的准备过程是否正确完成
	 * @param context 上下文对象
	 * @param obj 检测目标对象,可以为医生也可以为患者
	 * @param state	检测类型	0表示检测拨打问诊电话	1表示检测拨打问诊视屏
	 * @param execute	是否执行拨打电话或视屏
	 * @return	如果检测不通过，则返回false，否则返回true
	 */
	public boolean checkConsultVoipAndVideoState(Context context,Object obj,int state,boolean execute){
		// result becomes true only in a state 0 or 1 case; any warning collected on the way is
		// shown once, at the end.
		boolean result = false;
		String warning = "";
		if (obj == null) {
			warning = "检测问诊通话和视频能力传入的数据参数为空";
		}else{
			ConsultInfo user = Global.consultUserInfo();
			if(user == null){
				warning = "检测问诊通话和视频能力时，获取用户数据失败";
			}else{
				if (obj instanceof Doctor) {
					Doctor d = (Doctor) obj;
					// Compares the current user's voip id with the target's to block calling
					// yourself before any call work starts.
					if(user.getVoipId().equals(d.getVoipid())){
						warning = "自己不能呼叫自己";
					}else{
						String name = d.getName();
						String voip = d.getVoipid();
						String online_state = d.getOnline();
						String author_state = d.getAuthentication_state();
						String photo_url = d.getPhoto();
						String phone_number = d.getPhone();
						// State 0 goes through makeStatisticsCall, which repeats its own checks,
						// and state 1 starts a video call here. Any other value throws.
						switch (state) {
						case 0:
							result = true;
							if (execute) {makeStatisticsCall(d);}
							break;
						case 1:
							// result is set before the checks below, so for state 1 the method
							// returns true even when a warning or toast stops the video call.
							result = true;
							if (execute) {
								//检测用户身份
								if(!"Authentication".equals(author_state)){
									warning = getString(R.string.doctor_author_state_authentication);
								}else if(!"Diagnosis".equals(online_state)){
									warning = getString(R.string.doctor_online_state_offline);
								}else if(TextUtils.isEmpty(d.getVip_level())&&!"in".equalsIgnoreCase(d.getHospital_state())){
									ToastUtil.showMessage(R.string.consult_no_author);
								}else{
									// The video room id is the target voip id with "@chatroom"
									// appended.
									CCPAppManager.getNetPhoneManager(context).startVideoCall(context, phone_number, voip, voip+"@chatroom");
								}
							}
							break;
						default:
							throw new RuntimeException("checkConsultVoipAndVideoState:params type  is not 0/1");
						}
					}
				}else if(obj instanceof Patient){
					Patient p = (Patient) obj;
					if(user.getVoipId().equals(p.getVoipid())){
						warning = "自己不能呼叫自己";
					}else{
						// Only a user flagged as a doctor may call a patient; a non-doctor gets a
						// warning and result stays false.
						if (!user.isDoctor()) {
							warning = "您当前的身份不是医生，无法呼叫患者";
						}else{//医生可以呼叫患者
							String name = p.getName();
							String voip = p.getVoipid();
							String photo_url = p.getPhoto();
							String phone_number = p.getPhone();
							switch (state) {
							case 0:
								result = true;
								// getInstance() returns this same singleton, so this is the same
								// object calling its own method.
								if (execute) {getInstance().makePatientCall(name, voip, phone_number, photo_url);}
								break;
							case 1:
								result = true;
								if (execute) {CCPAppManager.getNetPhoneManager(context).startVideoCall(context, phone_number, voip, voip+"@chatroom");}
								break;
							default:
								throw new RuntimeException("checkConsultVoipAndVideoState:params type  is not 0/1");
							}
							
						}
					}
				}else{
					// A null obj was already handled with a warning; only non-null objects of
					// other types reach this throw.
					throw new RuntimeException("checkConsultVoipAndVideoState:params obj  is not doctor/patient");
				}
			}
		}
		// The consult_no_author branch toasts on its own and leaves warning empty, so it is not
		// shown twice.
		if(!TextUtils.isEmpty(warning)){
			ToastUtil.showMessage(warning);
		}
		
		return result;
	}
	
	/**
	 * 患者呼叫医生，需要先在后台播放一次统计接口
	 * @param doctorinfo
	 */
	public void makeStatisticsCall(Doctor doctorinfo){
		if(null != doctorinfo){
			// Statistics are posted before the eligibility checks below, so they are recorded even
			// when the call is then refused. The "mobile" type is forwarded by doStatisticsWork.
			doStatisticsWork(doctorinfo.getPhone(),"mobile");
			
			// For example a null vip level with hospital state "out" shows consult_no_author and
			// no call is made; any non-empty vip level skips the hospital test.
			if(TextUtils.isEmpty(doctorinfo.getVip_level())&&!"in".equalsIgnoreCase(doctorinfo.getHospital_state())){
				ToastUtil.showMessage(R.string.consult_no_author);
			}else{
				makeDoctorCall(doctorinfo.getName(), doctorinfo.getVoipid(), 
						doctorinfo.getPhone(), doctorinfo.getOnline(), 
						doctorinfo.getAuthentication_state(), doctorinfo.getPhoto(),
						doctorinfo.getUnitPrice());
			}
		}
	}
	
	
	/**
	 * 拨打医生电话
	 * @param doctorName 
	 * @param doctorphone
	 * @param doctoronline
	 * @param doctorauthor
	 */
	public void makeDoctorCall(String doctorName, String doctorvoip, String doctorphone, String doctoronline, String doctorauthor, String doctorphotoURL, String unitPrice) {
		// The checks run in order: device present, no call already going on, doctor authenticated,
		// doctor online. The first one that fails toasts and returns.
		Device device = RLVoiceHelper.getInstance().getDevice();
		if (device == null) {
			ToastUtil.showMessage("device init error,please check");
			return ;
		}

		if (!RLVoiceHelper.getInstance().isCanCall()) {
			ToastUtil.showMessage(R.string.consult_calling);
			return;
		}
		
		//检测用户身份
		if(!"Authentication".equals(doctorauthor)){
			ToastUtil.showMessage(R.string.doctor_author_state_authentication);
			return;
		}
		
		if(!"Diagnosis".equals(doctoronline)){//是在线则执行call
			ToastUtil.showMessage(R.string.doctor_online_state_offline);
			return;
		}else{
			// The caller's display name is set on the device before the call screen opens, so the
			// far side sees it for this call.
			device.setSelfName(Global.consultUserInfo().getName());
			doCall(doctorphotoURL,doctorphone,doctorvoip,doctorName,unitPrice);
		}
	}
	
	/**
	 * 患者处拨打电话
	 * @param sickName
	 * @param voip
	 * @param phone
	 * @param photoURL
	 */
	public void makePatientCall(String sickName,String voip,String phone,String photoURL){
		Device device = RLVoiceHelper.getInstance().getDevice();
		if (device == null) {
			ToastUtil.showMessage("device init error,please check");
			return ;
		}

		if (!RLVoiceHelper.getInstance().isCanCall()) {
			ToastUtil.showMessage(getString(R.string.consult_calling));
			return;
		}
		
		// An empty voip id only logs and returns, with no toast for the user.
		if(TextUtils.isEmpty(voip)){
			Log.e(TAG, "makePatientCall fail, voip is null");
			return;
		}
		//获取自己的信息---> 如果自己是医生 ---> 获取医生的信息
		ConsultInfo self = Global.consultUserInfo();
		if(self == null ){
			// A missing consult profile throws instead of showing a message, so callers must make
			// sure the user info is loaded.
			throw new RuntimeException("get consult info fail");
		}
		String unitPrice = "";
		// The self name always carries the price, e.g. name "A" and price "30" gives "A/30", even
		// when the caller is not a doctor.
		device.setSelfName(Global.consultUserInfo().getName()+"/"+self.getUnitPrice());
		// The price is passed to the call screen only when the caller is a doctor; otherwise it
		// stays the empty string.
		if(self.isDoctor()){//若自己当前是医生，带上价格
			unitPrice = self.getUnitPrice();
		}
		doCall(photoURL,phone,voip,sickName,unitPrice);
	}
	
	/**
	 * 相关参数跳至会话Call设计页面
	 * @param photoUrl	请求号码的头像
	 * @param mobile	请求的号码	手机号
	 * @param sip	请求的号码	voip号
	 * @param sip_name 请求号码的名称
	 * @param unitPrice	单价
	 */
	private void doCall(String photoUrl,String mobile, String sip, String sip_name, String unitPrice) {
		//跳转至拨打界面
		Intent newintent = new Intent(CASApplication.getInstance(), ConsultCallOut.class);
		// NEW_TASK is needed because the activity is started from the application context, not
		// from an Activity.
		newintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		newintent.putExtra("key_url", photoUrl);// 联系人url
		newintent.putExtra("phoneNumber", mobile); // 联系人号码
		newintent.putExtra("sip_account", sip); // 联系人SIP
		newintent.putExtra("sip_name", sip_name); // 联系人名称
		newintent.putExtra("dial_mode", "voip_talk");// 拨打形式
		// May be an empty string, as makePatientCall passes for non-doctor callers.
		newintent.putExtra("doctor_unit_price", unitPrice);

		CASApplication.getInstance().startActivity(newintent);
	}
	
	/**
	 * 医生给病人发送vip邀请
	 * @param EID 接收人的voip
	 * @param phone 接收人的电话
	 * @param phname 接收人的姓名
	 */
	public void sendVipMessage(String EID, String phone, String phname) {
		// Follows the same send, record and release steps as addConsultAssess, but the payload is
		// only VIPHEAD and the relation marker is "Vip医患".
		if (!checkeDeviceHelper()) return ;
		try {
			
			mUserData = UserData.getInstance().appendUserData("contact_user", Global.consultUserInfo().getName());
			mUserData = UserData.getInstance().appendUserData("is_doctor_paitent", "Vip医患");
			mUserData = UserData.getInstance().appendUserData("user_mobile",Global.clientInfo().getUserid());
			String SendMsgDatas = VIPHEAD;
			String eid = EID;
			String messageId = getDeviceHelper().sendInstanceMessage(eid,SendMsgDatas,null, mUserData.create());
			IMessageDetail info = IMessageDetailFactory.newOutBoxTextVipIMessage(messageId, phone, EID, phname, SendMsgDatas, mUserData.create());
			// send failed.
			if(TextUtils.isEmpty(messageId)) {
				ToastUtil.showMessage(R.string.toast_send_group_message_failed);
				info.setSendStatus(0);
				mUserData.release();
			} else {
				// Stored only after a successful send, as a VIP-type outbox record; failed sends
				// just get status 0.
				List<Long> ids = SQLiteManager.getInstance().insertIMessage(info,4);
				info.setId(ids.get(0));
				if(mUserData != null){
					mUserData.release();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showMessage(R.string.toast_send_group_message_failed);
			if(mUserData != null){
				mUserData.release();
			}
		}
		
	}
	
	/**
	 * 医生对vip邀请用户
	 * @param doctor_voip
	 * @param sick_voip
	 */
	public void  sendVipInvite(String doctor_voip,final String sick_voip){
		// Exceptions thrown while starting the request are swallowed here; reply handling happens
		// in the callback.
		try {
			HttpsConnect.getInstance().DoctorInviteSick(doctor_voip, sick_voip, new HttpResponse() {
				@Override
				public void onSuccess(SCRequest response) {
					// "邀请成功" is shown only when the response code is "success". A notice row is
					// stored only in that case as well.
					try {
						String content = response.getContent();
						// SCParser turns the reply body into a ResponseCode; a null result is
						// treated as a failure below.
						ResponseCode mResponseCode =SCParser.getResponseCode(content);
						if(null != mResponseCode && "success".equals(mResponseCode.getCode())){
							ToastUtil.showMessage("邀请成功");
							ToastUtil.showMessage(mResponseCode.getException());
						//数据库修改状态
							VipNotices mSysMessageVip = new VipNotices();
							mSysMessageVip.setContanctId(sick_voip);
							mSysMessageVip.setContanctIndetify("sick");
							// The stored invite starts as status "new", already marked read, with
							// relationship "invite", keyed by the patient's voip id and the
							// server's pre-handle order id.
							mSysMessageVip.setProcessStatus("new");
							mSysMessageVip.setPreHandleOrderId(mResponseCode.getPreHandleOrderId());
							mSysMessageVip.setIsRead(1);
							mSysMessageVip.setRelationShip("invite");
							mSysMessageVip.setVipMsgContent("您已邀请TA成为您的会员");
							mSysMessageVip.setUpdateTime(mResponseCode.getUpdateTime());
							DeptEmploSQlManager.getInstance().insertVipMessage(mSysMessageVip);
						}else{
							// On failure the server's exception text is shown, or "邀请失败" when the
							// reply could not be parsed.
							ToastUtil.showMessage(null != mResponseCode ? mResponseCode.getException() : "邀请失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(String message) {
					// Transport errors show the generic failure text; the notice table is left
					// untouched.
					ToastUtil.showMessage("邀请失败");
				}
			});
		} catch (Exception e) {}
		
	}
	
	
	//插入到数据库的
	/**
	 * 
	 * @param sendtime发送的时间
	 * @param preHandleID开通标识
	 * @param voip联系人标识
	 */
	public void insertInviteHelper(String sendtime , String preHandleID,String voip){
		// Builds a "new", read, helper-type invite notice from the given time and pre-handle id
		// and stores it; nothing is sent over the network.
		HelpersNotice mHelpersNotice = new HelpersNotice();
		mHelpersNotice.setContanctIndetify("helper");//联系人身份
		mHelpersNotice.setProcessStatus("new");//处理状态
		mHelpersNotice.setIsRead(1);//是否已读
		mHelpersNotice.setInviteType("invite");//邀请类型
		mHelpersNotice.setMessage("您已邀请TA成为您的助理");//消息
		mHelpersNotice.setSendMsgDate(sendtime);//时间
		mHelpersNotice.setPreHandleId(preHandleID);//开通标识
		mHelpersNotice.setContanctId(voip);//联系人id
		// The voip id is stored as both contact id and contact name.
		mHelpersNotice.setContanctName(voip);//联系人姓名
		DeptEmploSQlManager.getInstance().insertHelperMessage(mHelpersNotice);//插入数据库
	}

	/**
	 * Each constant carries the numeric template id that doSendSMS sends as templateId.
	 */
	public enum SMS_TEMPLATE {
		/**
		 * 验证码
		 */
		NORMAL(0),
		/**
		 * 患者预约短信
		 */
		SICK(1),
		/**
		 * 医生端 短信
		 */
		DOCTOR(2),
		;
		private int number = 0;
		SMS_TEMPLATE(int count){
			this.number = count;
		}
		
		public int get(){
			return number;
		}
	}
	
	/**
	 * 
	 * @param to 接收短信的电话号
	 * @param datas 
	 * @param templateType
	 */
	public void doSendSMS(String to,String datas,SMS_TEMPLATE templateType){
		try {
			// One timestamp feeds both the URL signature and the Authorization header, so the two
			// always match.
			long time = System.currentTimeMillis();
			String APPID = "YOUR_APP_ID";
			/* ACCOUNT SID */
			String MAIN_COUNT = "YOUR_ACCOUNT_SID";
			/* 用户密钥 */
			String MAIN_TOKEN = "YOUR_AUTH_TOKEN";
			StringBuilder url =new StringBuilder("https://app.cloopen.com:8883/2013-12-26/Accounts/");
			url.append(MAIN_COUNT);
			url.append("/SMS/TemplateSMS");
			url.append("?sig=");
			// The sig query value is the MD5 of account id, token and formatted timestamp joined
			// with no separator.
			url.append(TextUtil.MD5(MAIN_COUNT+MAIN_TOKEN+VoiceUtil.formatTimestamp(time)));
			JSONObject object = new JSONObject();
			object.put("to", to);
			object.put("appId", APPID);
			// The template id is the enum number as text, e.g. SICK gives "1".
			object.put("templateId","" + templateType.get());
			JSONArray array = new JSONArray();
			// The datas array holds one element, the `datas` argument.
			array.put(datas);
			object.put("datas", array);
			HttpsURLConnection conn = (HttpsURLConnection)
			new URL(url.toString()).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestProperty("Accept", "application/json");
			// The Authorization header is Base64 of "account:timestamp" using the same formatted
			// time as the signature.
			conn.setRequestProperty("Authorization", Base64.encode((MAIN_COUNT+":"+VoiceUtil.formatTimestamp(time)).getBytes()));
			conn.setRequestProperty("Host", getHost(url.toString()));
			conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			// The length uses the same default-charset bytes that are written at the next step, so
			// the header matches the body.
			conn.setRequestProperty("Content-Length", String.valueOf(object.toString().getBytes().length));
			// Waits up to 15 seconds to connect and 5 seconds for each read.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(5000);
			OutputStream out= conn.getOutputStream();
			if (object.toString() != null) {
				out.write(object.toString().getBytes());
			}
			// getErrorStream is null unless the server answered with an error, so the normal input
			// stream is read only in that case.
			InputStream es = conn.getErrorStream();
			if (null == es) {
				getStreamAsString(conn.getInputStream(), "utf-8");
			}else {
				getStreamAsString(es, "utf-8");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private String getHost(String url){
		int index = url.indexOf("//");
		String host =url.substring(index+2);
		index =host.indexOf("/");
		if(index >0){
			host = host.substring(0, index);
		}
		return host;
	}
	
	/**
	 * Copies the stream in 256-char chunks until read reports end of stream. The stream is closed
	 * in finally even when decoding fails.
	 */
	private String getStreamAsString(InputStream stream, String charset)
			throws IOException {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					stream, charset));
			StringWriter writer = new StringWriter();

			char[] chars = new char[256];
			int count = 0;
			while ((count = reader.read(chars)) > 0) {
				writer.write(chars, 0, count);
			}

			return writer.toString();
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
	}


	/**
	 * 应用直接发送短信，并根据短信状态做相应提示
	 * @param context
	 * @param phoneMobile
	 * @param msgContent
	 * @param isDirect 是否是直接发送短信
	 */
	public void sentRequestMsg(Context context,String phoneMobile,String msgContent, boolean isDirect) {
		// The non-direct path hands the number and body to the phone's SMS app via ACTION_SENDTO;
		// it uses the passed context, not the application one.
		if (!isDirect) { //跳转调用手机短信服务，由手机的短信的APP发送短信
			Uri uri = Uri.parse("smsto://"+phoneMobile);
			Intent it = new Intent(Intent.ACTION_SENDTO,uri);
			it.putExtra("sms_body", msgContent);
            context.startActivity(it);
   		}else{
   			/** 尝试直接发送短信 */
   			String SENT_SMS_ACTION = "SENT_SMS_ACTION";
   			String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
   			
   			// A direct send needs a number accepted by CheckUtil.checkMDN and non-empty content;
   			// otherwise nothing is sent and nothing is shown.
   			if(CheckUtil.checkMDN(phoneMobile) && !TextUtils.isEmpty(msgContent)){
   				
   				SmsManager smsManager = SmsManager.getDefault();
   				// Both PendingIntents use request code 0 and the same flags, so repeated calls get
   				// the same intent for the same action.
   				PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, new Intent(SENT_SMS_ACTION), PendingIntent.FLAG_IMMUTABLE);
   		        PendingIntent deliveryIntent = PendingIntent.getBroadcast(context, 0, new Intent(DELIVERED_SMS_ACTION), PendingIntent.FLAG_IMMUTABLE);

   		        //register the Broadcast receivers   
   		        if (mSentReceiver == null) {
   		        mSentReceiver = new BroadcastReceiver() {   
   		            @Override   
   		            public void onReceive(Context context, Intent intent) {   
   		                // Send results are only logged; the user sees no feedback from this
   		                // receiver.
   		                switch (getResultCode()) {   
   		                case Activity.RESULT_OK:   
   		                    Log.i("sendSmsRet","Activity.RESULT_OK");   
   		                    break;   
   		                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:   
   		                    Log.i("sendSmsRet","SmsManager.RESULT_ERROR_GENERIC_FAILURE");   
   		                    break;   
   		                case SmsManager.RESULT_ERROR_RADIO_OFF:   
   		                    Log.i("sendSmsRet","SmsManager.RESULT_ERROR_RADIO_OFF");   
   		                    break;   
   		                case SmsManager.RESULT_ERROR_NULL_PDU:   
   		                    Log.i("sendSmsRet","SmsManager.RESULT_ERROR_NULL_PDU");   
   		                    break;   
   		                case SmsManager.RESULT_ERROR_NO_SERVICE:   
   		                    Log.i("sendSmsRet","SmsManager.RESULT_ERROR_NO_SERVICE");   
   		                    break;   
   		                }   
   		            }   
   		        };
   		        this.context.registerReceiver(mSentReceiver, new IntentFilter(SENT_SMS_ACTION));
   		        }
   		        
   		        if (mDeliveredReceiver == null) {
   		        mDeliveredReceiver = new BroadcastReceiver() {   
   		            @Override   
   		            public void onReceive(Context context, Intent intent) {   
   		                switch (getResultCode()) {   
   		                	case Activity.RESULT_OK:   
   		                		Log.i("sendSmsRet","RESULT_OK");       
   		                    break;   
   		                	case Activity.RESULT_CANCELED:   
   		                		Log.i("sendSmsRet","Activity.RESULT_OK");
   		                    break;                        
   		                }   
   		            }   
   		        };
   		        this.context.registerReceiver(mDeliveredReceiver, new IntentFilter(DELIVERED_SMS_ACTION));
   		        }
   		        
   		        //send the message   
   		        if(msgContent.length()>70){
   		        	List<String> divideContents = smsManager.divideMessage(msgContent);
   		            for (String text : divideContents) {
						if(!TextUtils.isEmpty(text)){
							smsManager.sendTextMessage(phoneMobile, null, text, sentIntent,deliveryIntent);
						}
	                }
   		        }else{
   		        	// A single-part send passes only the sent intent, so no delivery report is
   		        	// requested for it.
   		        	smsManager.sendTextMessage(phoneMobile, null, msgContent, sentIntent,null);
   		        }
   			}
		}
	}
	/**
	 * 
	 * @param eid 发送的EID
	 * @param text 供外部调用发送的消息  
	 * @return 返回的消息 --》插入到本地
	 */
	public IMessageDetail sendContactMsg(String eid, String text) {
		// The device check runs before text is split, so with no device a null text returns null
		// instead of throwing.
		if (!checkeDeviceHelper()) return null;
		IMessageDetail info = null;
		// String.split drops trailing empty fields, so "a,b,c,d,e,f," yields 6 parts and the
		// message is not sent.
		String temp[]=text.split(",");
		try {
			
			// Only text of exactly seven comma fields (name, phone, card number, card name,
			// telephone, email, hospital) is sent; any other shape returns null without a toast.
			if (null != temp && temp.length == 7) {
				String name = temp[0];
				String phone = temp[1];
				String cardnumber= temp[2];
				String cardname = temp[3];
				String telephone= temp[4];
				String email = temp[5];
				String hospital = temp[6];
					
				mUserData = UserData.getInstance().appendUserData("contact_user", CASApplication.getInstance().getUserInfo().getUserName());
				mUserData = UserData.getInstance().appendUserData("user_mobile",CASApplication.getInstance().getUserInfo().getPhone());
				// msgType marks the message as a contact card, using the same constant ChattingUI
				// reads.
				mUserData = UserData.getInstance().appendUserData("msgType",ChattingUI.MSG_CONTACT);
				String messageId = getDeviceHelper().sendInstanceMessage(eid,text,null, mUserData.create());
				info = IMessageDetailFactory.newOutBoxTextContactIMessage(messageId, phone, eid, name, text, mUserData.create());
				
				// send failed.
				if(TextUtils.isEmpty(messageId)) {
					ToastUtil.showMessage(R.string.toast_send_group_message_failed);
					info.setSendStatus(0);
					mUserData.release();
					// Failed sends return null, so callers receive a record only when it was
					// stored.
					info = null;
				} else {
					List<Long> ids = SQLiteManager.getInstance().insertIMessage(info,4);
					info.setId(ids.get(0));
					if(mUserData != null){
						mUserData.release();
					}
				}
				
			}
			
		}catch (Exception e) {
			Log.e(TAG, "sendContactMsg fail", e);
			ToastUtil.showMessage(R.string.toast_send_group_message_failed);
			if(mUserData != null){
				mUserData.release();
			}
			// Exceptions also yield null, even if a record was already built.
			info = null;
		}
		return info;
		
	}
	
	
	/**
	 * 供内部调用发送消息  --》直接调用的发送
	 * 
	 * */
	public void sendComMsg(String eid, String text) {
		// Sends without writing a local record, so the message will not show in local history.
		if (!checkeDeviceHelper()) return ;
		try {
			
			mUserData = UserData.getInstance().appendUserData("contact_user", Global.consultUserInfo().getName());
			mUserData = UserData.getInstance().appendUserData("user_mobile",Global.clientInfo().getUserid());
			String messageId = getDeviceHelper().sendInstanceMessage(eid,text,null, mUserData.create());
			// send failed.
			if(TextUtils.isEmpty(messageId)) {
				ToastUtil.showMessage(R.string.toast_send_group_message_failed);
			}
			
			// Released whether the send succeeded or failed; exceptions are swallowed without a
			// toast.
			if(mUserData != null){
				mUserData.release();
			}
		} catch (Exception e) {}
	}
	
	/**包含保存信息到本地数据库*/
	public void sendComMsgAndSave(String eid, String text) {
		if (!checkeDeviceHelper()) return;
		
		// Uses the application's user info instead of the consult profile; without it the call
		// returns before anything is sent.
		User userinfo = CASApplication.getInstance().getUserInfo();
		if(userinfo == null){
			return;
		}
		try {
			mUserData = UserData.getInstance().appendUserData("contact_user", userinfo.getUserName());
			mUserData = UserData.getInstance().appendUserData("user_mobile",userinfo.getPhone());
			
			String messageId = getDeviceHelper().sendInstanceMessage(eid,text,null, mUserData.create());
			IMessageDetail info = IMessageDetailFactory.newOutBoxTextIMessage(messageId, userinfo.getPhone(),eid, userinfo.getUserName(), text, mUserData.create());
			
			// send failed.
			if(TextUtils.isEmpty(messageId)) {
				ToastUtil.showMessage(R.string.toast_send_group_message_failed);
				info.setSendStatus(0);
				mUserData.release();
			} else {
				List<Long> ids = SQLiteManager.getInstance().insertIMessage(info,4);
				info.setId(ids.get(0));
				if(mUserData != null){
					mUserData.release();
				}
			}
		} catch (Exception e) {
			if(mUserData != null){
				mUserData.release();
			}
		}
		
	}
}

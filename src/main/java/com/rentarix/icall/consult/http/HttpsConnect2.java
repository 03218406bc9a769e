/*
 * Sends this app's server calls from plain arguments. Most public methods build a fresh HashMap of
 * form fields, often adding a key only when its value is non-empty, then call request() with an
 * SCRequest address constant. request() wraps the address, params and callback in a new SCRequest
 * and passes it to connect(). connect() checks the network for online requests and queues a pooled
 * task that hands the request to HttpsClient. Local requests and the sick-case image upload take
 * separate paths, and all callers share one lazily created instance.
 */
package com.rentarix.icall.consult.http;

import android.text.TextUtils;
import android.util.Log;

import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.ServiceItem;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.util.NetUtil;
import com.rentarix.icall.core.ITask;
import com.rentarix.icall.core.pool.ThreadPoolManager;
import com.rentarix.icall.sickcase.net.SickPoolThread;
import com.rentarix.icall.sickcase.net.loader.UploadSickImgLoader;
import com.rentarix.icall.utils.TextUtil;
import com.rentarix.icall.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Https网络请求
 */
public class HttpsConnect2 {
	/**
	 * Log tag used by connect; it differs from the class name, so log filters must match this
	 * string.
	 */
	private String TAG = "HttpsConnect";

	private HttpsConnect2() {

	}

	/**
	 * Set once by getInstance and never cleared, so every caller shares the same object.
	 */
	private static HttpsConnect2 instance = null;

	/**
	 * synchronized so that two threads calling at the same time cannot each see null and create
	 * separate instances.
	 */
	public static synchronized HttpsConnect2 getInstance() {

		if (instance == null) {
			instance = new HttpsConnect2();
		}

		return instance;
	}

	/**
	 * Returns at once; results reach the request's HttpResponse later. For online requests,
	 * anything whose method is not POST is sent with HttpsClient.get. Requests that are not ONLINE
	 * never reach HttpsClient.
	 */
	public void connect(final SCRequest request) {

		// An online request with no network is never queued: a toast is shown and the callback, if
		// set, gets NetUtil.NOTCONNECT. If there is no callback, only the toast is shown.
		if (SCRequest.Network.ONLINE == request.getNetworkType()
				&& !NetUtil.getInstance().isNetworkAvailable()) {

			ToastUtil.showMessage(NetUtil.NOTCONNECT);

			HttpResponse callBack = request.getCb();

			if (callBack != null) {
				callBack.onError(NetUtil.NOTCONNECT);
				return;
			}

		} else {

			// Logged for every request that gets queued, local ones included.
			Log.d(TAG,"connect https request,address  ="+request.getAddress());

			// The task's stubs report state 0 and a null name and ignore cancel, so a request
			// cannot be stopped through this task once queued.
			ThreadPoolManager.getInstance().addTask(new ITask() {

				@Override
				public void run() {
					if (SCRequest.Network.ONLINE == request.getNetworkType()) {
						if (SCRequest.Method.POST == request.getMethod()) {
							HttpsClient.getInstance().post(request);
						} else {
							HttpsClient.getInstance().get(request);
						}
					} else {
						// For local requests onSuccess runs on the pool thread. An exception from
						// the handler is turned into onError with the exception's toString, so it
						// is reported on the same callback.
						try {
							request.getCb().onSuccess(request);
						} catch (Exception e) {
							request.getCb().onError(e.toString());
						}
					}

				}

				@Override
				public void released() {

				}

				@Override
				public int getState() {
					return 0;
				}

				@Override
				public String getName() {
					return null;
				}

				@Override
				public void cancel() {

				}
			});
		}
	}

	/**
	 * 请求
	 * @param address 请求地址
	 * @param params 请求参数
	 * @param response 回调
	 */
	public void request(String address,HashMap<String, String> params, HttpResponse response) {
		// A new SCRequest per call. A null params or response leaves SCRequest's own default in
		// place. No network type or method is set here, so SCRequest's defaults decide which
		// branch connect takes.
		SCRequest request = new SCRequest();
		request.setAddress(address);
		if(params!= null){
			request.setParams(params);	
		}
		if(response!= null){
			request.setCb(response);
		}
		
		connect(request);
	}
	
	/**
	 * 查询医生信息
	 */
	public void getDoctorInfo(String doctorAuthId, HttpResponse response){
		// With an empty id the request still goes out, just without a userid key.
		HashMap<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(doctorAuthId)){
			params.put("userid", doctorAuthId);
		}
		request(SCRequest.GET_DOCTOR_INFO, params, response);
	}

	/**
	 * 查询用户
	 */
	public void getUserInfoOrPhone(String phone,HttpResponse response){
		// An empty phone sends the request with no phone key.
		HashMap<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(phone)){
			params.put("phone", phone);
		}
		request(SCRequest.GET_USER_INFO, params, response);
	}
	
	/*修改用户信息*/
	public void updateUserName(String userid,String userName,HttpResponse response){
		// updateUserName, updateUserSex and updateAddress all target UPDATE_USER_IFNO. Each sends
		// userId plus only the one field it changes.
		HashMap<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(userid)){
			params.put("userId", userid);
		}
		if(!TextUtils.isEmpty(userName)){
			params.put("userName", userName);
		}
		request(SCRequest.UPDATE_USER_IFNO, params, response);
	}
	
	/**
	 * The referrer's number goes under the key phone, not referrerPhone.
	 */
	public void updateReferrerPhone(String userid,String referrerPhone,HttpResponse response){
		HashMap<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(userid)){
			params.put("userId", userid);
		}
		if(!TextUtils.isEmpty(referrerPhone)){
			params.put("phone", referrerPhone);
		}
		request(SCRequest.UPDATE_COMMIT_RECOMMEND, params, response);
	}
	
	public void updateUserSex(String userid,String userSex,HttpResponse response){
		HashMap<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(userid)){
			params.put("userId", userid);
		}
		if(!TextUtils.isEmpty(userSex)){
			params.put("sex", userSex);
		}
		request(SCRequest.UPDATE_USER_IFNO, params, response);
	}
	
	
	public void updateAddress(String userid,String address,HttpResponse response){
		HashMap<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(userid)){
			params.put("userId", userid);
		}
		if(!TextUtils.isEmpty(address)){
			params.put("address", address);
		}
		request(SCRequest.UPDATE_USER_IFNO, params, response);
	}
	
	/**
	 * 查询账户信息
	 */
	public void getAccountInfo(String accountId,HttpResponse response){
		// An empty accountId leaves the map empty.
		HashMap<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(accountId)){
			params.put("accountId", accountId);
		}
		request(SCRequest.GET_ACCOUNT_INFO, params, response);
	}
	/**
	 * 查询交易记录
	 */
	public void getPayList(String sickId,long startTime,long endTime,int start,int end,long timestamp,HttpResponse response){
		// The numeric arguments are always sent as decimal strings, zero included; for example
		// start 0 and end 20 become "0" and "20". Only sickId is optional.
		HashMap<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(sickId)){
			params.put("sickId", sickId);
		}
		params.put("startTime", String.valueOf(startTime));
		params.put("endTime", String.valueOf(endTime));
		params.put("start", String.valueOf(start));
		params.put("end", String.valueOf(end));
		params.put("timestamp", String.valueOf(timestamp));
		request(SCRequest.GET_PAY_LIST, params, response);
	}
	
	/**
	 * 收入记录
	 */
	public void getInComeList(String doctorId,long startTime,long endTime,int start,int end,long timestamp,HttpResponse response){
		// Same fields as getPayList, but keyed on doctorId and sent to GET_INCOME_LIST.
		HashMap<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(doctorId)){
			params.put("doctorId", doctorId);
		}
		params.put("startTime", String.valueOf(startTime));
		params.put("endTime", String.valueOf(endTime));
		params.put("start", String.valueOf(start));
		params.put("end", String.valueOf(end));
		params.put("timestamp", String.valueOf(timestamp));
		request(SCRequest.GET_INCOME_LIST, params, response);
	}

	/**
	 * saveOrUpdateDoctor 保存或修改医生认证信息
	 */
	public void saveOrUpdateDoctor(String userId, String doctorAuthId, String hospital,
								   String department, String departPhone, String skills,
								   int online, String duty, String cityId, HttpResponse response){
		// hospital, department, departPhone, skills and duty are put even when null or empty.
		// HashMap accepts null values, so how these travel depends on HttpsClient. The int online
		// becomes a string, for example 1 gives "1".
		HashMap<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(userId)){
			params.put("userId", userId);
		}
		// A first-time doctor has no auth id and may have picked no city yet: those are left out.
		if(!TextUtils.isEmpty(doctorAuthId)){
			params.put("doctorAuthId", doctorAuthId);
		}
		params.put("hospital", hospital);
		params.put("department", department);
		params.put("departPhone", departPhone);
		params.put("skills", skills);
		params.put("online",String.valueOf(online));
		params.put("duty",duty);
		if(!TextUtils.isEmpty(cityId)){
			params.put("cityId",cityId);
		}

		request(SCRequest.SAVE_OR_UPDATE_DOCTOR, params, response);
	}
	/**
	 * 获取随身医生
	 */
	public void getMyConnections(String userId,long longTime,HttpResponse response){
		// timestamp is added only together with userId, so an empty userId sends an empty map.
		// longTime+"" turns 0 into "0".
		HashMap<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(userId)){
			params.put("userId", userId);
			params.put("timestamp", longTime+"");
		}
		request(SCRequest.GET_MY_CONNECTIONS, params, response);
	}
	
	
	/**
	 * 获取服务列表
	 */
	public void getMyDoctorList(String userId, String longTime,String updateTime,HttpResponse response){
		// All three keys hang on userId alone. Once userId is non-empty, longTime and updateTime
		// are put as given, even if null.
		HashMap<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(userId)){
			params.put("userId", userId);
			params.put("longTime", longTime);
			params.put("timestamp", updateTime);
		}
		request(SCRequest.getMyDoctorList, params, response);
	}
	
	/**
	 * 获取服务列表
	 */
	public void getMySickList(String userId, String longTime,String updateTime,HttpResponse response){
		// Same key rules as getMyDoctorList, sent to getMySickList.
		HashMap<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(userId)){
			params.put("userId", userId);
			params.put("longTime", longTime);
			params.put("timestamp", updateTime);
		}
		request(SCRequest.getMySickList, params, response);
	}
	
	/**
	 * 检查是否是我的医生
	 */
	public void getMyDoctor(String userId,String phont,HttpResponse response){
		// The phont argument is sent under timestamp, and only when userId is non-empty.
		HashMap<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(userId)){
			params.put("userId", userId);
			params.put("timestamp", phont);
		}
		request(SCRequest.getMyDoctor, params, response);
	}
	/**
	 * 检查是否是我的医生
	 */
	public void getMySick(String userId,String phont,HttpResponse response){
		// Like getMyDoctor: phont goes under timestamp, and the address is getMySick.
		HashMap<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(userId)){
			params.put("userId", userId);
			params.put("timestamp", phont);
		}
		request(SCRequest.getMySick, params, response);
	}
	/**
	 * 查询连接状态
	 */
	public void getRecommendData(String userId, String updateTime,String phont,HttpResponse response){
		// updateTime is sent under jsonPhoneStr and phont under timestamp. Both are skipped with
		// userId when userId is empty.
		HashMap<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(userId)){
			params.put("userId", userId);
			params.put("jsonPhoneStr", updateTime);
			params.put("timestamp", phont);
		}
		request(SCRequest.GET_CONNECT_STATUS, params, response);
	}
	
	/**
	 * 检查是否是我的医生
	 */
	public void getRecommend(String userId,String phont,HttpResponse response){
		// No emptiness checks: both values are put as given, and phont keeps its own key name
		// here.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("phont", phont);
		request(SCRequest.getMySickList, params, response);
	}
	/**
	 * 更新连接状态
	 */
	public void updateConnectStatus(String userId,String connetId,String connectStatus,HttpResponse response){
		// connetId travels under otherUserId. All three values are put even if null.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("otherUserId", connetId);
		params.put("connectStatus", connectStatus);
		request(SCRequest.UPDATE_CONNECT_STATUS, params, response);
	}
	/**
	 * 根据userid或者phone获取doctor信息或者sick信息
	 */
	public void getOtherUserInfo(String userId,String otherUserId ,String otherVoipId ,int ifConnect,HttpResponse response){
		// userId and ifConnect are always sent, ifConnect as a decimal string. The two other ids
		// use the app's TextUtil.isEmpty check rather than TextUtils.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		if(!TextUtil.isEmpty(otherUserId)){
			params.put("otherUserId", otherUserId);
		}
		if(!TextUtil.isEmpty(otherVoipId)){
			params.put("otherVoipId", otherVoipId);
		}
		params.put("ifConnect", ifConnect+"");
		request(SCRequest.GET_OTHER_USERINFO, params, response);
	}
	
	/**
	 * 加载服务列表
	 */
	public void getServiceList(String userId, int type,HttpResponse response){
		// timestamp is always sent as an empty string, so each call carries the key with no value.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("type", type+"");
		params.put("timestamp", "");
		request(SCRequest.OTHER_DOCTOR_SERVICE_LIST, params, response);
	}
	
	/**
	 * 加载服务项目
	 */
	public void getServiceItemList(String doctorId,HttpResponse response){
		// Only doctorId is sent, as given.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("doctorId", doctorId);
		request(SCRequest.DOCTOR_SERVICE_ITEM_lIST, params, response);
	}
	/**
	 * 保存服务项目
	 */
	public void saveServiceItem(String doctorId, String name,String describe,HttpResponse response){
		// The description goes under the key describe.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("doctorId", doctorId);
		params.put("name", name);
		params.put("describe", describe);
		request(SCRequest.DOCTOR_SAVE_SERVICE_ITEM, params, response);
	}
	/**
	 * 删除服务项目
	 */
	public void deleteServiceItem(String serviceItemId,HttpResponse response){
		// The single key serviceItemId identifies what to delete.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("serviceItemId",serviceItemId);
		request(SCRequest.DOCTOR_DELETE_SERVICE_ITEM, params, response);
	}
	/**
	 * 购买服务
	 */
	public void buyService(String sickId,String serviceId,String payType,String appVersion,String payDivice,HttpResponse response){
		// All five values are put as given, with no emptiness checks.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sickId", sickId);
		params.put("serviceId",serviceId);
		params.put("payType", payType);
		params.put("appVersion",appVersion);
		params.put("payDivice",payDivice);
		request(SCRequest.BUY_SERVICE, params, response);
	}
	/**
	 * 获取群成员信息
	 */
	public void  queryMemberInfos(String groupId,HttpResponse response){
		// Only groupId is sent.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("groupId", groupId);
		request(SCRequest.QUERY_GROUP_MEMBER, params, response);
	}
	/**
	 * invite_to_group
	 */
	public void  invite_to_group(String voips ,String groupId,HttpResponse response){
		// The voips string is sent under userIds, alongside groupId.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("groupId", groupId);
		params.put("userIds", voips);
		request(SCRequest.INVITE_TO_GROUP, params, response);
	}
	/**
	 * 获取群组联系人
	 */
	public void  queryContactList(String userId,HttpResponse response){
		HashMap<String, String> params = new HashMap<String, String>();
		// Only userId is sent, to GET_GROUP_LIST.
		params.put("userId", userId);
		request(SCRequest.GET_GROUP_LIST, params, response);
	}

	/**
	 * 保存群联系人
	 */
	public void  saveGroupContact(String groupId,String userId,String isSave,HttpResponse response){
		// isSave is passed through as a string, not converted from a boolean.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("groupId", groupId);
		params.put("userId", userId);
		params.put("isSave", isSave);
		request(SCRequest.SAVE_GROUP_CONTACT, params, response);
	}

	/**
	 * 保存用户信息
	 */
	public void  saveUserinfo(String photo,String userName,int sex, String phone ,HttpResponse response){
		// sex becomes a decimal string, for example 1 gives "1". remark is always the literal
		// android.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("photo", photo);
		params.put("userName", userName);
		params.put("sex", String.valueOf(sex));
		params.put("phone", phone);
		params.put("remark", "android");
		request(SCRequest.SAVE_USERINFO, params, response);
	}

	/**
	 * 是否过期的vip，如果过期就删除
	 */
	public void  vipIsOverdue(String vipId,HttpResponse response){
		// A single vipId is sent under the plural key vipIds.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vipIds", vipId);
		request(SCRequest.VIP_IS_OVERDUE, params, response);
	}
	/**
	 * 验证手机是否注册
	 */
	public void  isRegister(String phone,HttpResponse response){
		// Only phone is sent.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		request(SCRequest.IS_REGISTER, params, response);
	}
		
	/**
	 * 保存验证码
	 */
	public void saveCode(String phone,String type, HttpResponse response) {
		// type is passed through unchanged next to phone.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("type",type);
		request(SCRequest.SAVE_CODE, params, response);
	}
	
	/**
	 * 验证码对比
	 */
	public void checkCode(String phone,String code, HttpResponse response) {
		// phone and code are sent as given.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("code", code);
		request(SCRequest.CHECK_CODE, params, response);
	}
	
	/**
	 * 服务评论挂断
	 */
	public void doComment(String vipid,String doctor_id,String sick_id,String serviceLevel,
			String treatLevel,String description,HttpResponse response){
		// The three ids are always put. Each rating or text field is included only when non-empty.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vipId", vipid);
		params.put("doctorId", doctor_id);
		params.put("sickId", sick_id);
		if(!TextUtils.isEmpty(serviceLevel)){
			params.put("serviceLevel", serviceLevel);
		}
		if(!TextUtils.isEmpty(treatLevel)){
			params.put("treatLevel", treatLevel);
		}
		if(!TextUtils.isEmpty(description)){
			params.put("description", description);
		}
		
		request(SCRequest.COMMENT, params, response);
	
	}
	
	public void  doGetSickCaseList(String userId,String updateTime,HttpResponse response){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// The key is timeStamp with a capital S, unlike the timestamp key used by the other calls.
		params.put("timeStamp", updateTime);
		request(SCRequest.QUERY_SICK_CASE_LIST, params, response);
	}
	
	/**
	 * 删除病例
	 */
	public void doDelSickCase(String caseId,HttpResponse response){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("caseId", caseId);
		request(SCRequest.DEL_SICK_CASE, params, response);
	}
	
	/**
	 * 修改病例
	 */
	public void doUpdateSickCase(String caseId,String newFiles,String title,String description,String delFiles,HttpResponse response){
		HashMap<String, String> params = new HashMap<String, String>();
		// newFiles goes under newFileList and delFiles under fileList. Empty ones are left out, so
		// a call with only caseId sends just that key.
		params.put("caseId", caseId);
		if(!TextUtils.isEmpty(newFiles)){
			params.put("newFileList", newFiles);
		}
		if(!TextUtils.isEmpty(title)){
			params.put("title", title);
		}
		if(!TextUtils.isEmpty(description)){
			params.put("description", description);
		}
		if(!TextUtils.isEmpty(delFiles)){
			params.put("fileList", delFiles);
		}
		request(SCRequest.MODIFY_SICK_CASE, params, response);
	}
	
	/**
	 * 创建病例信息
	 */
	public void doCreateSickCase(String userId,String title,String description,String files,HttpResponse response){
		HashMap<String, String> params = new HashMap<String, String>();
		// userId is always sent. files goes under fileList, and only when non-empty.
		params.put("userId", userId);
		if(!TextUtils.isEmpty(title)){
			params.put("title", title);
		}
		if(!TextUtils.isEmpty(description)){
			params.put("description", description);
		}
		if(!TextUtils.isEmpty(files)){
			params.put("fileList", files);
		}
		request(SCRequest.CREATE_SICK_CASE, params, response);
	}

	/**
	 * 查询医生提供的服务
	 */
	public void doGetDoctorServiceList(String userId,HttpResponse response){
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends userId to DOCTOR_SERVICE_LIST.
		params.put("userId", userId);
		request(SCRequest.DOCTOR_SERVICE_LIST, params, response);
	}
	
	/**
	 * 查询其它病人的医生提供的服务
	 */
	public void doGetDoctorServiceListByOther(String userId,HttpResponse response){
		HashMap<String, String> params = new HashMap<String, String>();
		// Same params as doGetDoctorServiceList but sent to OTHER_DOCTOR_SERVICE_LIST.
		// getServiceList also uses that address, adding type and timestamp.
		params.put("userId", userId);
		request(SCRequest.OTHER_DOCTOR_SERVICE_LIST, params, response);
	}
	
	/**
	 * 举报用户
	 */
	public void reportUser(String userId,String otherUserId,String description,HttpResponse response){
		// All three values are put as given.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("otherUserId", otherUserId);
		params.put("description", description);
		request(SCRequest.REPORT_USER, params, response);
	}

	/**
	 * 上传病例图片
	 */
	public void doUpLoadSickCaseImage(String userId, String path, HttpResponse response) {
		// Bypasses connect: there is no network check, and the task runs on SickPoolThread rather
		// than ThreadPoolManager. The full URL is built here from FILE_SERVER_ADDRESS, whereas
		// request() passes bare SCRequest constants.
		UploadSickImgLoader task = new UploadSickImgLoader(SCRequest.FILE_SERVER_ADDRESS+SCRequest.UPLOAD_SICK_CASE_IMG, userId, response);
		// The file is attached under the form field photo.
		task.setFilePath("photo", path);
		task.setMethod(SCRequest.UPLOAD_SICK_CASE_IMG);
		SickPoolThread.getInstance().addTask(task);
	}
	
	public void doGetMyDoctorList(String userId,HttpResponse response){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// Only userId is sent.
		request(SCRequest.SERVICE_MY_DOCTOR_LIST, params, response);
	}
	
	public void doGetMySickList(String userId,String updateTime,HttpResponse response){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// longTime is added only when updateTime is non-empty.
		if(!TextUtils.isEmpty(updateTime)){
			params.put("longTime", updateTime);
		}
		request(SCRequest.SERVICE_MY_SICK_LIST, params, response);
	}
	
	public void doStopVipService(String vipId,HttpResponse response){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("vipId", vipId);
		// Only vipId is sent.
		request(SCRequest.STOP_SERVICE, params, response);
	}
	
	public void isHaveVip(String myUserId,String youUserId,HttpResponse response){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("myUserId", myUserId);
		// Both ids are put as given.
		params.put("youUserId", youUserId);
		request(SCRequest.IS_HAVE_VIP, params, response);
	}
	
	public void doDelServiceProduct(String serviceId,HttpResponse response){
		HashMap<String, String> params = new HashMap<String, String>();
		// Only serviceId is sent.
		params.put("serviceId", serviceId);
		request(SCRequest.DEL_SERVICE_PRODUCT, params, response);
	}
	
	public void doUpdateServiceProduct(String serviceId,String name,int price,String description,
			String status,String longTime,List<ServiceItem> items,HttpResponse response){
		HashMap<String, String> params = new HashMap<String, String>();
		// serviceId and price are always sent, price as a decimal string, for example 150 gives
		// "150". The text fields are optional.
		params.put("serviceId", serviceId);
		if(!TextUtils.isEmpty(name)){
			params.put("name", name);
		}
		params.put("price", String.valueOf(price));
		if(!TextUtils.isEmpty(description)){
			params.put("description", description);
		}
		if(!TextUtils.isEmpty(status)){
			params.put("status", status);
		}
		if(!TextUtils.isEmpty(longTime)){
			params.put("longTime", longTime);
		}
		// Joins the item ids with commas; for example ids 3, 7 and 9 give "3,7,9". With null or
		// empty items no comma is removed, and itemIds is still sent as an empty string.
		StringBuffer idStr = new StringBuffer("");
		if(items != null && items.size() != 0){
			for(ServiceItem item : items){
				idStr.append(item.getId()).append(",");
			}
			idStr.deleteCharAt(idStr.lastIndexOf(","));//删除以","结束的字符串最后的一个","
		}
		params.put("itemIds", idStr.toString());
		request(SCRequest.UPDATE_SERVICE_PRODUCT, params, response);
	}
	
	
	public void doCreateServiceProduct(String userId,String name,int price,String description,
			String status,String longTime,List<ServiceItem> items,HttpResponse response){
		HashMap<String, String> params = new HashMap<String, String>();
		// Same fields as doUpdateServiceProduct, except the first argument goes under doctorId and
		// no serviceId is sent.
		params.put("doctorId", userId);
		if(!TextUtils.isEmpty(name)){
			params.put("name", name);
		}
		params.put("price", String.valueOf(price));
		if(!TextUtils.isEmpty(description)){
			params.put("description", description);
		}
		if(!TextUtils.isEmpty(status)){
			params.put("status", status);
		}
		if(!TextUtils.isEmpty(longTime)){
			params.put("longTime", longTime);
		}
		// Same comma joining as in doUpdateServiceProduct, so an empty list again yields an empty
		// itemIds.
		StringBuffer idStr = new StringBuffer("");
		if(items != null && items.size() != 0){
			for(ServiceItem item : items){
				idStr.append(item.getId()).append(",");
			}
			idStr.deleteCharAt(idStr.lastIndexOf(","));//删除以","结束的字符串最后的一个","
		}
		params.put("itemIds", idStr.toString());
		request(SCRequest.CREATE_SERVICE_PRODUCT, params, response);
	}
	
	public void doLoadSickCaseList(HttpResponse response){
		// No server call is made. The callback's onSuccess receives the bare local SCRequest on a
		// pool thread.
		requestLocal(response);
	}
	
	
	public void requestLocal(HttpResponse response){
		// The request has no address or params; only the callback is used.
		SCRequest request = new SCRequest();
		// LOCAL makes the pooled task call onSuccess directly. connect's offline check applies
		// only to ONLINE requests, so this also works when the device is offline.
		request.setNetworkType(SCRequest.Network.LOCAL);
		if(response!= null){
			request.setCb(response);
		}
		connect(request);	
	}
	
}

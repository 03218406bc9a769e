/*
 * Builds and reads a string of the form UserData={key="value";...}. Callers add pairs to the
 * singleton's map; create then adds the VoIP account from Global.clientInfo, removes user_mobile
 * and serialises the map into the static buffer. The map itself persists across create calls until
 * release clears it. The reading side slices the text between the prefix and the first "}", splits
 * it on ";" and "=" into a JSONObject and looks up one key. appendNewKv splices one pair before
 * the closing brace, and checkUserDataLen enforces a 256-character cap.
 */
package com.rentarix.icall.utils;

import android.text.TextUtils;

import com.rentarix.icall.model.ClientAuthInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData {
	
	public static UserData mInstance;
	/**
	 * Static work buffer for create; it is reset to null after each create, so every call starts
	 * from the bare prefix.
	 */
	public static StringBuffer mUserData;
	/**
	 * Pairs stay here across create calls, because create never clears the map.
	 */
	public HashMap<String, String> mUserDataMap = new HashMap<String, String>();
	public static final String USER_DATA_PREFIX = "UserData={";
	public static final String USER_DATA_SUFFIX = "}";
	public static final String USERID_ACCOUNT = "userId";
	public static final String SIP_ACCOUNT = "sip_account";
	
	public static UserData getInstance() {
		if (mInstance == null) {
			mInstance = new UserData();
		}
		return mInstance;
	}
	
	private StringBuffer createUserData() {
		mUserData = new StringBuffer(USER_DATA_PREFIX);
		return mUserData;
	}
	
	/**
	 * 添加要添加的user的k－v键值对
	 * @param key
	 * @param value
	 */
	public UserData appendUserData(String key, String value) {
		if (mUserDataMap == null) {
			mUserDataMap = new HashMap<String, String>();
		}
		mUserDataMap.put(key, value);
		return this;
	}
	
	public UserData removeUserData(String key) {
		if (mUserDataMap != null && mUserDataMap.containsKey(key)) {
			mUserDataMap.remove(key);
		}
		
		return this;
	}
	
	public boolean containsKey(String key) {
		if (mUserDataMap != null && mUserDataMap.containsKey(key)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 创建user data
	 * @return
	 */
	public String create() {
		int length;
		// A new buffer holds exactly the 10-character prefix until the first pair is appended.
		if (mUserData == null) {
			mUserData = createUserData();
		}
		//如遇登陆验证需求,加上验证数据.
		ClientAuthInfo client = Global.clientInfo();
		// The sip_account pair is added only when client info exists, and it overwrites any value
		// already stored under that key.
		if (client != null) {
			String sip = client.getVoipAccount();
			mUserDataMap.put(SIP_ACCOUNT, sip);
		}
		//最后把登陆的user_mobile 去掉
		if(mUserDataMap.containsKey(UserDataKey.USER_MOBILE)) {
			// user_mobile is dropped from the map itself, not just from this output, so it is gone
			// for later calls too.
			mUserDataMap.remove(UserDataKey.USER_MOBILE);
		}
		// Pair order follows HashMap iteration, not insertion order.
		Iterator<Entry<String, String>> iterator = mUserDataMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			String value = entry.getValue();
			
			// Pairs with empty keys are skipped.
			if (!TextUtils.isEmpty(entry.getKey())) {
				length = USER_DATA_PREFIX.length();
				// A ";" is written only once the buffer is longer than the prefix, so the first
				// pair has no separator; for example, userId=5 and level=2 give
				// UserData={userId="5";level="2"}, in whichever order the map yields them.
				if (mUserData.length() > length) {
					mUserData.append(";");
				}	
				mUserData.append(key).append("=").append("\"").append(value).append("\"");
			}
		}
		// Closing with the suffix and then nulling the buffer keeps the next create from appending
		// to this result.
		String userData = mUserData.append(USER_DATA_SUFFIX).toString();
		mUserData = null;
		return userData;
	}
	
	public String getResultByKey(String src, String key) {
		// The key is matched as a plain substring anywhere in src; if it is not a real key,
		// getString throws JSONException, which is caught, and "" is returned.
		if (containsKey(src, key)) {
			String strings = findContent(src, USER_DATA_PREFIX, USER_DATA_SUFFIX);
			JSONObject json = string2JSON(strings, ";");
			try {
				String result = json.getString(key);
				if(!TextUtil.isEmpty(result)){
					// Strips every double quote, so UserData={userId="5";level="2"} with key level
					// gives 2.
					result=result.replace("\"", "");
				} else {
					result = "";
				}
				return result;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	/**
	 * 是否是user data
	 * @param src
	 * @return
	 */
	public boolean containsKey(String src, String key) {
		if (!TextUtils.isEmpty(src) && src.indexOf(key) != -1) {
			return true;
		}
		return false;
	}
	
	/**
	 * 查找相关信息
	 * @param src
	 * @param startTag
	 * @param endTag
	 * @return
	 */
	public String findContent(String src, 
			String startTag, String endTag) {
		String content = src;
		// If startTag is missing, indexOf gives -1 and start becomes the tag length minus one, 9
		// for the UserData prefix.
		int start = src.indexOf(startTag) + startTag.length();
		try {
			if (endTag != null) {
				// Cuts at the first endTag, so a value containing "}" ends the content early; if
				// substring throws, the exception is caught and src is returned unchanged.
				int end = src.indexOf(endTag);
				content = src.substring(start, end);
			} else {
				content = src.substring(start);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return content;
	}
	
	/**
	 * 将字符串格式化为JSON
	 * @param src
	 * @param split
	 * @return
	 */
	public JSONObject string2JSON(String src, String split) {
		JSONObject json = new JSONObject();
		try {
			String strings[] = src.split(split);
			for (int i = 0; i < strings.length; i ++) {
				String[] strKV = strings[i].split("=");
				// The value is everything after the first "=", so "=" inside a value is kept; a
				// piece with no "=" makes substring throw, and the caught exception ends the loop,
				// returning the pairs parsed before it.
				json.put(strKV[0], strings[i].substring(strKV[0].length() + 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return json;
	}
	
	public static String appendNewKv(String create, String key, String value) {
		// Anything not ending in "}" is rejected with a RuntimeException.
		if (!create.endsWith("}")) {
			throw new RuntimeException("the param of 'create' must be the right format");
		}
		String tmp = ";%1$s=\"%2$s\"";
		tmp = String.format(tmp, key, value);
		// A ";" is always added, so UserData={userId="5"} with level and 2 becomes
		// UserData={userId="5";level="2"}, but UserData={} becomes UserData={;level="2"}.
		create = create.substring(0, create.length() - 1) + tmp + "}";
		
		return create;
	}
	
	public void release() {
		// The buffer is reset only when the map is non-null.
		if (mUserDataMap != null) {
			mUserDataMap.clear();
			mUserData = null;
		}
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	/**
     * 校验是否超长
     * @param userData
     * @return
     */
	public static boolean checkUserDataLen(String userData){
		// Null passes; only strings longer than 256 characters fail.
		if(userData != null && userData.length() > 256) return false;
		return true;
	}
	
	
	
	public static class UserDataKey {
		//个推消息类型key值
		public static final String MESSAGE_TYPE="com.rentarix.icall.message_type";//消息类型
		public static final String USER_ID = "userId";
		public static final String LEVEL = "level";
		public static final String COMPANY_ID = "company_id";
		public static final String COMPANY_NAME = "company_name";
		public static final String USER_AUDITESTATUS="auditeStatus";
		/**
		 * create removes this key from the map before serialising.
		 */
		public static final String USER_MOBILE="user_mobile";
		public static final String FILE_NAME="com.rentarix.icall.file_name";//文件名称
		public static final String PHOTO_URL_FROM="photo_url_from";//个推发送人头像
		public static final String PHOTO_URL_TO="photo_url_to";//个推接收人头像
		public static final String CONTACT_USER = "contact_user";
		public static final String INVITE_TYPE = "invite_type";
		public static final String INVITETYPE = "inviteType";
		public static final String COMPANYPHONE = "companyPhone";// 客户（确定是说在院医生的）企业总机
		public static final String DEPARTPHONE = "departPhone";// 客户自己所在科室的电话
		public static final String DEPARTID = "departId";
		public static final String DEPARTSTATUS = "departStatus";
		public static final String RELATIONSHIP = "relationShip";
		public static final String MANAGEVOIP = "voip";
		public static final String CONNECT_STATUS = "connectStatus";
		public static final String HIGHMANAGETYPE = "highManagerType";
		//消息中心消息类型
		public static final String MESSAGETYPE = 				"msgType";//消息类型
		public static final String SERVICECONTACT =             "groupNames";//业务联系人
		public static final String COSTMONEY = "costMoney";// 所支付的金额
		public static final String MONTH = "month";// 月份
		public static final String DUTY = "dutyName";
		public static final String VIPPRICE = "vipPrice";
		public static final String PRICEID = "vipPriceId";
		public static final String MESSAGE_ASSITANT="HELPER";//助手
		public static final String MESSAGE_ISMANAGER="HIGHMANAGER";//高级管理
		public static final String MESSAGE_VIP="VIP";//VIP续费
		public static final String MESSAGE_PHONE_BOOK="PHONEBOOKMSG";//通讯录
		public static final String MESSAGE_HIDE_DEP="HIDDENDEPART";//科室隐藏
		public static final String MESSAGE_UNIFIED_PHONE="UNIFIEDPHONE";//统一号码
		public static final String MESSAGE_DEPART_MSG="DEPARTMSG";//科室消息
		public static final String GROUP_MESSAGE_TIPS="group_message_tips";//对方
		public static final String WEBPHOTOPATH="webPhotoPath";
		public static final String DOCTORVOIP="doctorVoip"; 
		public static final String DOCTORNAME="doctorName";
		public static final String PROCRSSSTATUS="processStatus";
		public static final String SENDMSGDATE="sendMsgDate";  
		public static final String HELPERNAME="helperName"; 
		public static final String HELPERVOIP="helperVoip";
		public static final String SICKNAME="sickName"; 
		public static final String SICKVOIP="sickVoip";//病人VOIP
		public static final String CONTENT="content";
		public static final String PREHANDLEID="preHandleId";//预约编号
		public static final String PREHANDLEORDERID="preHandleOrderId";//预约编号
	}
	
}

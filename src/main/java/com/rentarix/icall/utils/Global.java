package com.rentarix.icall.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.consult.bean.ConsultInfo;
import com.rentarix.icall.consult.bean.ResDuty;
import com.rentarix.icall.consult.bean.ShowPhone;
import com.rentarix.icall.consult.util.PriceComparator;
import com.rentarix.icall.core.ContactsCache;
import com.rentarix.icall.core.io.FileAccessor;
import com.rentarix.icall.core.structure.SoftHashMap;
import com.rentarix.icall.core.tools.ContactPhotoLoader;
import com.rentarix.icall.core.tools.RestUrlUtils;
import com.rentarix.icall.model.ClientAuthInfo;
import com.rentarix.icall.model.ContactState;
import com.rentarix.icall.model.list.SimpleContact;
import com.rentarix.icall.sqlite.ConsultSQLManager;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.sqlite.UserSipInfoStorage;
import com.rentarix.icall.ui.CCPAppManager;
import com.rentarix.icall.ui.preference.CCPPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 系统全局变量定义。包括：URI,KEY定义
 */
public class Global {
	
	/**
	 * 短信模板显示在归属地的文本
	 */
	public static final String WEB_GATE = "106";
	/**给自己发短信*/
	public static final String SYSTEM_SENDER = "1800000000";
	
	/**是否开启测试环境服务地址*/
	public static final boolean TEST_ADDRESS = false;
	/**是否开启在线服务地址*/
    public static final boolean ONLINE_ADDRESS = !TEST_ADDRESS;
	
  
    public static final String VENDOR_MOTO="Motorola";
    public static final String VENDOR_XIAOMI="Xiaomi";
	

	/**
	 * The address is fetched from FileAccessor on every call and not cached here, so each URL
	 * built by getRequestUrl uses whatever FileAccessor returns at that moment.
	 */
	public static String getServerAddress() {       
		return FileAccessor.getServerAddress(true);
	}

	/*
	 * 应用渠道Id
	 */
	public static String getChannel() {
		return CASApplication.getInstance().getChannel();
	}

	/**
	 * 返回版本
	 * 
	 */
	public static String getVersion() {
		return CCPAppManager.getVersion();
	}

	public static int getVersionCode() {
		return CCPAppManager.getVersionCode();
	}
	
	/**
	 * A null result means no auth info is available; getPhoneNum then returns "" and getSelfPhoto
	 * returns the default avatar.
	 */
	public static ClientAuthInfo clientInfo(){
		return CASApplication.getInstance().getClientAuthInfo();
	}

	/**
	 * 返回手机号码
	 * 
	 * @return
	 */
	public static String getPhoneNum() {
		// The auth user id serves as the phone number; a missing auth record or a null id both
		// give "" rather than null, so callers can concatenate without a null check.
		ClientAuthInfo cInfo = clientInfo();
		return cInfo == null || cInfo.getUserid() == null ? "" : cInfo
				.getUserid();
	}

	/**
	 * 返回voip账号,若未登录，则返回空字符串
	 * 
	 * @return
	 */
	public static String getVoip() {
		// Each call runs a fresh database query through consultUserInfo; a missing record or a
		// null VoIP id both give "".
		ConsultInfo cInfo = consultUserInfo();	
		return cInfo == null || cInfo.getVoipId() == null ? "" : cInfo.getVoipId();
							
	}

	/**
	 * 是否激活过
	 */
	
	public static boolean IsActive = false;
	 public static final String KEY_IS_ACTIVIE = "isActive";
    /**不需要更新*/    
    public final static String UPDATE_NONE = "0";
    /**普通更新*/
    public final static String UPDATE_HANDLE = "1";
    /**强制更新*/
    public final static String UPDATE_FORCE = "2";
    
	/**
	 * Fixed Chinese messages for three failure cases: no connection to the server, an unknown
	 * server failure, and no usable network.
	 */
	public static final String LOCAL_NETWORK_ERROR = "无法连接到服务器，请检查你的网络或稍后重试";
	public static final String LOCAL_UNKNOWN_ERROR = "无法连接服务器，请稍后重试!";
	public static final String LOCAL_DISCONNECT_ERROR = "网络连接不可用，请稍后重试";

	/**
	 * Key name that goes with the dialing-mode values below; those modes are distinct ints from 1
	 * to 5, so they can be compared with == or used in a switch.
	 */
	public final static String kEY_SELECT_PHONE_MODE = "phone_mode";
	public final static int MODE_SINGLE_DIRECT_DIAL = 1;
	public final static int MODE_DIRECT_BACK_DIAL = 2;
	public final static int MODE_FREE_DIRECT_DIAL = 3;
	public final static int MODE_FREE_DIRECT_BACK_DIAL = 4;
	public final static int MODE_SINGLE_COMMON_DIAL = 5;
	
	/**
	 * Shared list of duty prices; getDutyPrice sorts it in place and hands out this same object,
	 * so every holder sees the same order and contents.
	 */
	private static List<ResDuty> mDutyPrice = new ArrayList<ResDuty>();

	/**
	 * Copies the two saved values keyed "selectedPhoneNum" and "selectedPhoneNumName" from the
	 * consult database into ShowPhone's static state, the first through its setter and the second
	 * by direct assignment.
	 */
	public static void initNumDisplay() {
		ShowPhone.setSELECTED_NUM_V(ConsultSQLManager.getInstance()
				.queryNumDisplay("selectedPhoneNum"));
		ShowPhone.SELECTED_NUMNAME_V = ConsultSQLManager.getInstance()
				.queryNumDisplay("selectedPhoneNumName");
	}

	public static List<ResDuty> getDutyPrice() {
		// Sorting happens in place on every call, so the list must be modifiable and non-null;
		// Collections.sort is stable, so entries the comparator ranks equal keep their relative
		// order.
		Collections.sort(mDutyPrice, new PriceComparator());
		return mDutyPrice;
	}

	public static void setDutyPrice(List<ResDuty> mDutyPrice) {
		// The list held so far is emptied in place, and the field then refers to the argument
		// itself, not a copy, so later changes the caller makes show up through getDutyPrice.
		Global.mDutyPrice.clear();
		Global.mDutyPrice = mDutyPrice;
	}
	
	/**
	 * 通讯录
	 */
	public static final String ICON_TOUXIANG_PERSION_GRAY = "icon_touxiang_persion_gray";
	
	/**
	 * 咨询服务信息
	 * @return
	 */
	public static ConsultInfo consultUserInfo(){
		// A new query runs on each call; callers such as getVoip treat a null result as no stored
		// user.
		return SQLiteManager.getInstance()
				.queryConsultUserInfo();
	}
	
	
	public static boolean C_TALK_CALL_BACK = false;

	public static String networkName() {
		
		return ProtocolUtil.getNetworkName();
	}

	
	public static final String Init_Key = "YOUR_INIT_KEY";

	public static final String CONTACTS_HAS_CUSTOM_PHOTO = "1";
	
	/**
	 * A null channel gives false; otherwise the channel must equal the fixed id exactly, with a
	 * case-sensitive match.
	 */
	public static boolean filterChannel() {
		return Global.getChannel() == null ? false : Global.getChannel()
				.equals("003001001");
	}

	/**
	 * 是否被强制下线
	 */
	public static boolean forceLogout() {
		// The flag is read from CASApplication, so this getter and setforceLogout share a single
		// value and Global keeps no copy of it.
		return CASApplication.getInstance().forceLogout();
	}
	
	/**
	 * 设置是否被强制下线
	 * @param forceLogout
	 */
	public static void setforceLogout(boolean forceLogout) {
		CASApplication.getInstance().setforceLogout(forceLogout);
	}
	
	public final static String FORCE_LOGOUT_TEXT = "该帐号已在其他手机激活，如需在本机使用，请重新激活！";

	public final static String PHONE_SEPARATOR = ",";

	public final static String TALKROOM_ID = "@talkroom.com";

	public final static String CONFERENCE_ID = "@conference.com";


	public final static String SERVICE_RESEND_MOBILES = "service_resend_mobiles";
	public final static String SERVICE_RESEND_TYPE = "service_resend_type";
	public final static String SERVICE_CONTACT_ENTRY = "service_contact_entry";
	public static final String SYSTEM_CONFIG_PREFS = "system_config_prefs";
	
	
	public static String getUser_Agent() { 
		String User_Agent = "Android;" + CASApplication.getInstance().getOSVersion()
				+ ";3.6.3.4;3.6.3.4;" + CASApplication.getInstance().getVendor() + "-" + CASApplication.getInstance().getDevice();
	

		// The device number follows the device name directly, with no separator before it; a ";"
		// comes after it.
		User_Agent +=  getDevicNO() + ";";
		// The millisecond timestamp makes the value change from call to call, so two results can't
		// be compared to test for the same device.
		User_Agent += System.currentTimeMillis() + ";";
		LogUtil.d(LogUtil.getLogUtilsTag(Global.class), "User_Agent : " + User_Agent);

		return User_Agent;
	}

	
	/**
	 * Prefers the IMEI, then the Wi-Fi MAC address, and otherwise returns a single space, so the
	 * result is never null or empty. Each source is queried twice, once for the test and once for
	 * the return. For example, a null IMEI with a non-empty MAC returns the MAC.
	 */
	public static String getDevicNO() {
		return !TextUtils.isEmpty(getDeviceId()) ? getDeviceId(): !TextUtils
				.isEmpty(getMacAddress()) ? getMacAddress() : " ";
	}

	// 获取设备IMEI
	public static String getDeviceId() {
		// TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission, and the platform
		// throws SecurityException without it; null is returned only when the service itself is
		// missing.
		TelephonyManager mTm = (TelephonyManager) CCPAppManager.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		return mTm != null ? mTm.getDeviceId() : null;
	}
	
	/**
	 * 获取Mac地址
	 * @return
	 */
	public static String getMacAddress() {
		// Returns null in three cases: no WifiManager, no connection info, or a null MAC from the
		// connection info.
		WifiManager wifiMan = (WifiManager) CCPAppManager.getContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiMan != null) {
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			if (wifiInf != null && wifiInf.getMacAddress() != null) {
				return wifiInf.getMacAddress();
			} else {
				return null;
			}
		}
		return null;
	}


/**
 * Request action codes kept as numeric strings and grouped by prefix: 101 for the common actions,
 * 201 for enterprise and group management, and 606 for call-detail queries. They are Strings, so
 * compare them with equals.
 */
public static class RequestKey {
	
	/*公共Action部分*/
		
	/**注册请求*/
	public static final String KEY_CLIENT_REG = "101010";
	/**注册通知验证码*/
	public static final String KEY_CLIENT_REG_AUTH = "101011";
	/**软件版本是否更新*/
	public static final String KEY_UPDATE_CLIENT_VERSION = "101012";
	/**登出消息**/
	public final static String KEY_ACCOUNT_LOGOUT ="101013";
	/** 免密码激活 */
	public static final String KEY_UPDATE_VERSION = "101014";
	/**IMP重连*/
	public static final String KEY_ACCOUNT_NET = "101015";
	/**IMP取voip帐号重试*/
	public static final String KEY_USERVOIP_NET = "101016";
	/**企业通讯录请求*/
	public static final String KEY_ENTERPRISE_LIST_ACTION = "101017";
	/**分页加载通话记录*/
	public static final String KEY_LOAD_CALL_LOG = "101018";
	/**查询所有通话记录*/
	public static final String KEY_QUERY_CALL_LOG_ALL = "101019";
	/**初始化emojis表情*/
	public static final String KEY_INI_EMOJI = "101020";
	/**删除会话列表中某一条thread记录*/
	public static final String KEY_DELETE_IMESSAGE_THREAD = "101021";
	/**加载会话列表*/
	public static final String KEY_LOAD_IMESSAGE_THREAD = "101022";
	/**加载会话列表的textView内容*/
	public static final String KEY_LOAD_IM_SESSION = "101023";
	/**加载ios手机通讯录用于可用通信*/
	public static final String KEY_LOAD_CAPABILITY_CONTACTS = "101024";
	/**查询关键字亿洋通号码表查询好友*/
	public static final String KEY_QUERY_CONTACTS = "101025";
	/**查询关键字联系人月饼本的手机虚拟号*/
	public static final String KEY_QUERY_X_CONTACTS = "101026";
	/**根据拨号的号码查找是否为名片夹好友*/
	public static final String KEY_QUERY_CONTACTS_BY_DIAL = "101027";
	/**根据手机号码查询联系人 */
	public static final String KEY_QUREY_SINGLE_CONTACT = "101028";
	/**加载本地通讯录*/
	public static final String KEY_LOAD_LOCAL_CONTACTS = "101029";
	/**加载本地通讯录,保存到本地数据库*/
	public static final String KEY_LOAD_COMPLETE_LOCAL_CONTACTS = "101030";
	/**下载企业通讯录，保存到本地数据库*/
	public static final String KEY_REQUEST_ENTERPRISE_BOOK = "101031";
	/**会话中的对话列表加载当前text正文，保存为文本文件*/
	public static final String KEY_IM_THREAD_TEXT_READ = "101032";
	/**返回所有未读条数,并断线重连*/
	public static final String KEY_ALL_THREAD_UNREAD = "101033";
	/*获取最新的msgId后请求通讯接口，补充获取新的通话记录信息 */
	public static final String KEY_LOAD_NEW_IMESSAGE_THREAD = "101034";


	/*企业管理部分*/
	
	/**请求创建一个群组*/	
	public static final String KEY_CREATE_GROUP = "2010211";
	/**请求加载创建群组信息*/
	public static final String KEY_LOAD_GROUPS = "201012";
	/**请求获取公共群列表*/
	public static final String KEY_QUERY_PUBLIC_GROUPS = "201010";
	/**请求获取群组详情*/
	public static final String KEY_QUERY_GROUP_DETAIL_NET = "201013";
	/**请求拉取群组成员*/
	public static final String KEY_QUERY_GROUP_MEMBERS_NET = "201014";
	/**请求拉取当前登录用户的所有私有群组*/
	public static final String KEY_QUERY_PRIVATE_GROUPS_NET = "201015";
	/**请求退出群组*/
	public static final String KEY_QUIT_GROUPS = "201016";
	/**请求解散群组*/
	public static final String KEY_DISMISS_GROUPS = "201017";
	/**删除群组消息*/
	public static final String KEY_DELETE_GROUP_MESSAGE = "201018";
	/**请求修改群组声明*/
	public static final String KEY_MODIFY_GROUP_DECLARE = "201019";
	/**邀请好友加入群*/
	public static final String KEY_INVITE_JOIN_GROUP = "201020";
	/**请求回复邀请入群*/
	public static final String KEY_ANSWER_INVITE_GROUP="201025";
	/**请求验证入群*/
	public static final String KEY_VERIFY_JOIN_GROUP = "201024";
	/**压缩图片*/
	public static final String KEY_ZIP_IMAGE = "201024";
	/**请求打招呼如果允许则加入群组*/
	public static final String KEY_SAY_HI_WITH_PERMISSON = "201023";
	/**请求下载企业通信录和群列表*/
	public static final String KEY_LOAD_ENTERPRISE_CONTACTS_ALL = "201022";
	/**请求加载企业联系人通过群组的id*/
	public static final String KEY_LOAD_ENTERPRISE_CONTACTS_BY_ID = "201025";
	/**请求加载企业通讯录的公告组*/
	public static final String KEY_LOAD_ENTERPRISE_GROUPS = "201021";
	/**清空所有好友keys信息*/
	public static final String KEY_CLEAR_IMESSAGE = "201027";
	/**退出请求**/
	public static final String KEY_LOGOUT = "201026";
	/**发送消息前压图片的请求KEY*/
	public static final String KEY_COMPRESSE_IMAGE = "201028";
	/**拉取组状态keys信息*/
	public static final String KEY_GET_COMSTATUS = "201029";
	/**上传联系人 */
	public static final String KEY_UPLOAD_CONTACTS_WITH_ALL = "201030";
	/**云通讯录上传前验证接口 */
	public static final String KEY_UPLOAD_CONTACTS_WITH_ALL_PREPARE = "201031";
	/**下载云通讯录 */
	public static final String KEY_DOWNLOAD_CONTACTS_WITH_ALL = "201032";
	/**同步联系人情况请求 */
	public static final String KEY_VALIDATE_CONTACTSYNC = "201033";
	/**删除多个消息请求 */
	public static final String KEY_DELETE_CHOICE_MESSAGE = "201034";
	/**feedback发送请求 */
	public static final String KEY_FEEDBACK = "201035";
	/**屏生成后台的新更新密码接口 */
	public static final String KEY_UPDATEPWD = "201036";
	/**验证手机号码有效 */
	public static final String KEY_VERIFICATION_PHONE = "201037";	
	/**删除群组成员 */
	public static final String KEY_DELETE_GROUP_MEMBER = "201038";
	/**删除系统消息 */
	public static final String KEY_DELETE_SYSTEM_MESSAGE = "201039";
	
	/**通讯录查询,再网络拉取 */
	public static final String KEY_INSERT_OR_QUERY_MAIL_LIST = "201040";
	/**查询本地通讯录对象 */
	public static final String KEY_QUERY_MAIL_LISTS = "201041";
	/**批量查询手机联系人列表 */
	public static final String KEY_QUERY_PHONE_MAIL_LISTS = "201042";
	/**查询本地通讯录并插入通讯录 */
	public static final String KEY_INSERT_OR_QUERY_PHONE_MAIL_LISTS = "201043";
	/**查询本地通讯录详情对象 */
	public static final String KEY_QUERY_MAIL_LIST_DETAIL = "201044";
	/**插入/删除手机联系人本地操作 */
	public static final String KEY_INSERT_MAIL_LISTOR_OR_UPDATE_CONNET_STATUS = "201045";
	/**查询会议列表 */
	public static final String KEY_QUERY_GROUPS = "201046";
	/**加载会议的对应的联系人JID列表 */
	public static final String KEY_LOAD_SAERCH_RESULT = "201047";
	/**服务状态更新请求 */
	public static final String KEY_UPDATE_SERVICE_STATUS = "201049";
	/**判断是否最新数据，如果不是从网络获取 */
	public static final String KEY_QUERY_SICK_LIST_OR_DOCTOR_LIST = "201050";
	/**更新群组服务列表数据 */
	public static final String KEY_UPDATE_SERVICE_DATA = "201051";
	/**插入/更新手机联系人及详情*/
	public static final String KEY_INSERT_UPDATE_MAIL_LISTOR = "201052";
	/**拉取群组成员列表**/
	public static final String KEY_GET_GROUP_MEMBER = "201053";
	/**清空通讯录列表表**/
	public static final String KEY_CLEAN_MAIL_LIST_TABLE = "201054";
	/**清空通讯录成员表**/
	public static final String KEY_CLEAN_MEMBER_TABLE = "201055";
	/**发送IM消息***/
	public static final String KEY_SEND_IM_MESSAGE = "201056";
	/**创建组头像**/
	public static final String KEY_CREATE_GROUP_ICON = "201057";
	/**获取群组支持信息**/
	public static final String KEY_SHOW_GROUP_ICON = "201058";
	
	/**根据通话记录聚聚合列表id网络查询对应通话详情集合*/
	public static final String KEY_QUERY_CALL_DETAILS_LIST_BY_ID = "606060";
}

	/**
	 * Key names for values that go with a request or come back in its result callback, such as the
	 * message ids to delete or the path of a compressed image.
	 */
	public static class RequestProperties {
		/**下载联系人的时候，是拉取所有列表还是，增量 ，0或null:所有 1：增量**/
		public final static String VALIDATE_CONTACTSYNC = "validate_contactsync";
		
		/**需要删除的消息id，逗号分隔**/
		public final static String IDS = "ids";
		/***压缩后组图，这个是在结果回调返回的**/
		public final static String COMPRESS_IMAGE_PATH = "compress_image_path";
		
		/**消息的产生的时间**/
		public final static String REQUEST_DATE = "date";
		
		/**合并转发使用到keys**/
		public final static String PARAMS_KEY_MESSAGES = "com.rentarix.icall.msgs";
		
		
		public final static String FORMAT_TIMESTAMP = "formatTimestamp";
		
		public final static String JOINED = "joined";
		/** 消息接收时间, 过时参数 */
		public static final String MESSAGE_RECEIVE_TIME = "receive_time";
	}

	public static class RequestUri {
		/**  获取分支版渠道市场版本更新 */
		public static final String URI_GET_NEWEST_VERSION = "/GetNewestVersion";
		/**  生成后台的更新密码接口 */
		public static final String URI_UPDATEPWD = "/UpdatePwd";
		/** IMP登陆 */
		public static final String URI_CLIENT_AUTH_CODE = "/GetAuthSMS";
		/** IMP获取VOIP帐号 */
		public static final String URI_GET_VOIP_ACCOUNT = "/GetVoipAccount";
		/** 更新通讯录tag */
		public static final String URI_CLIENT_AUTH = "/ClientAuth";
		/** IMP注销帐号 */
		public static final String URI_ACCOUNT_LOGOUT = "/UnReg";

		/** 创建组 */
		public static final String URI_CREATE_GROUP = "/Group/CreateGroup";
		/** 公共群组 */
		public static final String URI_QUERY_PUBLIC_GROUPS = "/Group/GetPublicGroups";
		/** 解散套群 */
		public static final String URI_DISMISS_GROUPS = "/Group/DeleteGroup";
		/** 推出群组 */
		public static final String URI_QUIT_GROUPS = "/Group/LogoutGroup";
		/** 群主是否允许加入 */
		public static final String URI_JOIN_GROUP = "/Group/JoinGroup";
		/** 查询私有群组 */
		public static final String URI_QUERY_PRIVAT_GROUPS = "/Member/QueryGroup";
		/** 群主修改群组类型、透明度、入群验证等等 */
		public static final String URI_MODIFY_GROUP = "/Group/ModifyGroup";
		/** 邀请入群 */
		public static final String URI_INVITE_JOIN_GROUP = "/Group/InviteJoinGroup";
		/** 申请入群 */
		public static final String URI_VERIFY_JOIN_GROUP = "/Member/AskJoin";
		/** Group成员回复入群 */
		public static final String URI_ANSWER_INVITE_GROUP = "/Member/InviteGroup";
		/** 群组详情 */
		public static final String URI_QUERY_GROUP_INFO = "/Group/QueryGroupDetail";
		/** 群组成员 */
		public static final String URI_QUERY_GROUP_MEMBERS = "/Member/QueryMember";
		/** 短信模板 */
		public static final String URI_SMS_TEMPLATE = "/SMS/TemplateSMS";
		/** 获取群组状态 */
		public static final String URI_GET_COMSTATUS = "/GetComStatus";

		/** 获取VOIP帐号 */
		public static final String URI_GET_VOIP_USER_INFO = "/GetVOIPUserInfo";

		/** 同步通讯录联系人(公司名称+联系电话) */
		public static final String URI_UPLOAD_USERINFO = "/SetUserInfo";
		/** 意见反馈 */
		public static final String URI_FEEDBACK = "/FeedBack";
		
		/** 获取客户端版本 */
		public static final String URI_UPDATE_CLIENT_VERSION = "/GetVersion";
		
		/**上传手机通讯录接口*/
		public static final String URI_BACKUP_CONTACTS = "/BackupContacts";
		/**下载云通讯录接口*/
		public static final String URI_DOWNLOAD_CONTACTS = "/DownloadContacts";
		
		/*版本更新*/
		public static final String URI_DOWNLOAD_NEWVERSION="/download/client.apk";
		/*下载企业通讯录*/
		public static final String URI_ENTERPRISE_BOOK_ACTION = "/DownloadCOMAddBook";
		/**企业好友请求*/
		public static final String URI_ENTERPRISE_LIST_ACTION = "/ConfirmInvit";
		
		/*群管理，删除联系人*/
		public static final String KEY_DEL_MEMBER_OF_GROUP = "/Group/DeleteGroupMember";
		
		
	}

	/**
	 * 列表上下文菜单
	 */
	public static class ChattingContextMenuId {

		/**
		 * Distinct ids from 1 to 6, so a menu-selection handler can tell the items apart.
		 */
		public static final int MENUID_COPY = 1;
		public static final int MENUID_RESEND = 2;
		public static final int MENUID_DELETE = 3;
		public static final int MENUID_MORE = 4;
		public static final int MENUID_RETRANS = 5;
		public static final int MENUID_CANCEL = 6;
	}
	
	/**头像缓存*/
	static SoftHashMap<String,Bitmap> photoCache = new SoftHashMap<String,Bitmap>(12);
	
	/**
	 * 先从头像缓存中获取，未找着再从本地数据库中查询，仍没有则返回默认头像
	 * @param phoneNumber
	 * @return
	 */
	public static Bitmap getPhoto(String phoneNumber) {
		Bitmap photo;
		// First lookup goes to the ContactPhotoLoader cache; the database is read only when this
		// returns null.
		photo = ContactPhotoLoader.getInstance().getPhoto(phoneNumber);
		
		if (photo == null) {
			// On a cache miss, the raw photo bytes stored for this number in UserSipInfoStorage
			// are read.
			byte[] bytes = UserSipInfoStorage.getInstance().queryPhoto(
					phoneNumber);
			if (bytes == null) {
				// With no stored bytes, the default avatar is returned without being cached under
				// the number, so the next call for it reads the database again.
				photo = ContactPhotoLoader.getInstance().getDefaultAvatar();
			} else {
				// The decoded bitmap goes into the loader's cache, so the next call for the same
				// number is answered by the first lookup without a database read.
				photo = ImageUtil.byteToBitmap(bytes);
				ContactPhotoLoader.getInstance().putPhotot(phoneNumber, photo);
			}
		}else{
			// On a cache hit the loader is queried a second time, and that second result is the
			// one returned.
			photo = ContactPhotoLoader.getInstance().getPhoto(phoneNumber);
		}

		return photo;
	}
	
	/**
	 * 返回自己头像
	 * @return
	 */
	public static Bitmap getSelfPhoto(){
		// With no auth info the default avatar is returned; otherwise the auth user id, which
		// getPhoneNum also treats as the phone number, goes through the normal getPhoto lookup
		// chain.
		ClientAuthInfo cInfo = clientInfo();
		if (cInfo == null) {
			return ContactPhotoLoader.getInstance().getDefaultAvatar();
		}
		return getPhoto(cInfo.getUserid());
	}
	

	/**
	 * 返回文字的R.string.value
	 * @param resId
	 * @return
	 */
	public static String getString(int resId){
		return CASApplication.getInstance().getString(resId);
	}
	
	public static Bitmap getCacheBitmap(String imageName){
		return CASApplication.getInstance().getBitmapByCache(imageName);
	}
	
	/**
	 * 从联系人缓存中按号码获取联系人
	 * @return
	 */
	public static SimpleContact getCacheContact(String phoneNumber){
		// Returns null when the number is null or empty, or when the contacts cache has no contact
		// set loaded yet; only after both checks pass is the number matched.
		if (!TextUtils.isEmpty(phoneNumber)&&ContactsCache.getInstance().getContacts() != null) {
			return ContactsCache.getInstance().getContacts()
					.getValueByPhone(phoneNumber);
		}
		return null;
	}
	
	/**
	 * 根据sip来获取联系人名字,如果是群，从群的表里面取
	 * @param sip
	 * @return
	 */
	public static String getContactDisplayName(String sip){
		String name = "";
		// TextUtil.isGroupContact picks the source: group names come from SQLiteManager's group
		// query, and any other sip goes to the consult database. The initial "" is always
		// replaced, so the result is whatever the chosen query returns.
		boolean isGroup = TextUtil.isGroupContact(sip);
		if(isGroup){
			name = SQLiteManager.getInstance().queryGroupName(sip);
		}else{
			name = getDisplayNameBySip(sip);
		}
		return name;
	}
	/**
	 * 获取显示名称
	 * @param mobile
	 * @return
	 */
	public static String getDisplayName(String mobile){
		// Looks up by mobile, with the sip argument null; getDisplayNameBySip mirrors this,
		// passing the sip account with a null mobile. Both pass the same third argument.
		return	 ConsultSQLManager.getInstance().queryDisplayName(null,
				 mobile, "");
	}
	
	/**
	 * 获取显示名称
	 * @param sipaccount
	 * @return
	 */
	public static String getDisplayNameBySip(String sipaccount){
		return	 ConsultSQLManager.getInstance().queryDisplayName(sipaccount,
				null, "");
	}
	
	/**
	 * 通过sip获取真正的手机号码，不存在的话就返回当前值
	 * @param sipaccount
	 * @return
	 */
	public static String getPhoneNumberBySip(String sipaccount){
		// When no contact-state entry exists, or its mobile is null or empty, the sip account
		// itself is returned. For example, an unknown account "abc" gives back "abc".
		ContactState.Entry entry = UserSipInfoStorage.getInstance().queryContactStateBySipaccount(sipaccount);
		String phonenumber = null;
		if(entry != null){
			phonenumber = entry.getMobile();
		}
		if(TextUtils.isEmpty(phonenumber)){
			phonenumber = sipaccount;
		}
		return phonenumber;
	}
	
	/**
	 * Notifications are off when "settings_new_msg_notification" is false. When it is true and
	 * "settings_active_time_full" is also true (both default to true), the result is true.
	 * Otherwise the saved window, default 8:00 to 23:00, goes to DateUtil.getActiveTimeFlag, and
	 * its answer is returned.
	 */
	public static boolean getNewMessageNotifyFlags() {
		boolean flag = CCPPreferences.getSharedPreferences().getBoolean("settings_new_msg_notification", true);
		if(flag) {
			boolean activeTimeFull = CCPPreferences.getSharedPreferences()
					.getBoolean("settings_active_time_full", true);
			if (flag && activeTimeFull) {
				flag = true;
			} else {
				// The four window values are read only when full-time notification is off. For
				// example, with nothing saved, the call becomes getActiveTimeFlag(8, 0, 23, 0).
				int activeBeginTimeHour = CCPPreferences
						.getSharedPreferences().getInt(
								"settings_active_begin_time_hour", 8);
				int activeBeginTimeMin = CCPPreferences
						.getSharedPreferences().getInt(
								"settings_active_begin_time_min", 0);
				int activeEndTimeHour = CCPPreferences
						.getSharedPreferences().getInt(
								"settings_active_end_time_hour", 23);
				int activeEndTimeMin = CCPPreferences
						.getSharedPreferences().getInt(
								"settings_active_end_time_min", 0);
				flag = DateUtil.getActiveTimeFlag(
						activeBeginTimeHour, activeBeginTimeMin,
						activeEndTimeHour, activeEndTimeMin);
			}
		}
		return flag;
	}

	/**
	 * 获取https协议的域名地址+路径
	 * https://+url+URI
	 * @param URI 路径地址
	 * @return
	 */
	public static String getRequestUrl(String URI){
		// A null suffix means no extra path segment is appended.
		return getRequestUrl(URI, null);

	}
	/**
	 * 获取https协议的域名地址+路径
	 * https://+url+URI
	 * @param URI
	 * @param userid 指定后缀路径
	 * @return
	 */
	public static String getRequestUrl(String URI,String userid){
		String url = "https://"+Global.getServerAddress() + URI;
		if(userid != null){
			url += ("/"+userid);
		}
		return url;
	}
	
	/*
	 * REST协议的请求地址
	 * @param URI 前缀的路径
	 * @param formatTimestamp 时间戳
	 * @return
	 */
	public static String getRestRequestUrl(String URI,String formatTimestamp){
		// Unlike getRequestUrl, this neither adds a scheme nor reads the server address here;
		// RestUrlUtils builds the whole URL from the path and the timestamp.
		return RestUrlUtils.getRestDefaultUrl(URI, formatTimestamp);
	}
	
	
}

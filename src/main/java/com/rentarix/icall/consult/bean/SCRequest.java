/*
 * Collects the server endpoint paths the app calls and defines a mutable object describing one
 * HTTP request. The static strings are built once, when the class is first loaded, from server
 * addresses read through the CASApplication singleton. Most are relative paths such as
 * "icallpm/api/queryUser" with no host. Others, such as the upload and photo endpoints, already
 * include the file-server address. Each instance carries a protocol, method, target server, path,
 * parameter map, callback and result flag, with defaults HTTPS, POST, SERVER_ADDRESS and FAIL.
 */
package com.rentarix.icall.consult.bean;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.cb.HttpResponse;

import java.util.HashMap;

/**
 * Instances are plain holders: no setter validates its argument, and setters may be called in any
 * order.
 */
public class SCRequest {

	/**
	 * Selects the HTTP verb; new requests default to POST.
	 */
	public enum Method {
		GET, POST
	}

	/**
	 * Type of the error field, which starts at FAIL, so a request whose result is never set reads
	 * as failed.
	 */
	public enum RESULT {
		SUCCESS, FAIL
	}
	
	/**
	 * New requests default to HTTPS.
	 */
	public enum Protol {
		HTTP, HTTPS
	}
	
	/**
	 * New requests default to ONLINE.
	 */
	public enum Network {
		ONLINE, LOCAL
	}
	
	public static final String LOAD_SICK_CASE = "getLocatSickCase"; //第三方WEB导入病历
	
	/**
	 * Static initializers run once, in textual order, when the class is first used, so
	 * CASApplication.getInstance() must already return a live instance then, or class loading
	 * fails. A later change to the underlying string resource or server setting is not seen by any
	 * field here.
	 */
	public static String WEIXIN_SERVER_ADDRESS = CASApplication.getInstance().getString(R.string.weixin_server_address);
	/**
	 * Snapshot of the web server taken at class load. It also becomes the default value of each
	 * instance's server field.
	 */
	public static String SERVER_ADDRESS = CASApplication.getInstance().getWebServer();
	public static String FILE_SERVER_ADDRESS = CASApplication.getInstance().getFileServer();
	/**
	 * API_SERVER has no leading slash, while API_SERVER_WEI has both a leading and a trailing
	 * slash. Which form joins correctly depends on how the server string it is appended to ends.
	 */
	public static String API_SERVER = "icallpm/";
	public static String API_SERVER_WEI = "/icallserver/";
	public static String SPECITAL_PATH = "icallpm/api/";
	public static String SPECITAL_PATH2 = "icallpm/vipApi/";
	public static String SPECITAL_PATH3 = "icallpm/helperApi/";
	/**
	 * Copies API_SERVER's value at load time, so reassigning the non-final API_SERVER later does
	 * not change this field.
	 */
	public static String SPECITAL_PATH_PAY = API_SERVER;

	/**
	 * FILE_PATH is declared before COMMIT_FILE uses it. Moving it below would leave it null at
	 * that point, because statics initialize top-down.
	 */
	public static String FILE_PATH = "icallserver/user/";

	public static String RESULT_SUCCESS = "success";
	public static String RESULT_FAIL = "fail";
	public static String RESULT_TIPS_SUCCESS = "提交成功";
	public static String RESULT_TIPS_FAILE = "提交失败";

	/**
	 * A relative path, "icallpm/api/saveDoctor", with no host. A server must be supplied
	 * separately for the request.
	 */
	public static String DOCTOR_AUTHOR = SPECITAL_PATH + "saveDoctor";

	/**
	 * Absolute URL: file server address plus "icallserver/user/UploadFileAPI". Unlike the
	 * SPECITAL_PATH constants, it needs no server prefix.
	 */
	public static String COMMIT_FILE = FILE_SERVER_ADDRESS + FILE_PATH
			+ "UploadFileAPI";
	public static String NEW_SAVE_USER_PHOTO = FILE_SERVER_ADDRESS
			+ "icallserver/app/user/saveUserPhoto";
	public static String NEW_SAVE_USERID_PHOTO = FILE_SERVER_ADDRESS
			+ "icallserver/app/user/saveUserIdPhoto";
	public static String NEW_SAVE_AUTH_PHOTO = FILE_SERVER_ADDRESS
			+ "icallserver/app/doctor/saveAuthPhoto";

	public static String COMMIT_HEAD_PHOTO = FILE_SERVER_ADDRESS + FILE_PATH
			+ "saveUserPhoto";
	public static String CHECK_VERSION = SPECITAL_PATH + "checkUserVesion";
	public static String SICK_AUTHOR = SPECITAL_PATH + "saveSick";
	public static String PUSH_AUTH_RESULT = SPECITAL_PATH + "pushAuthResult";

	public static String QUERY_USER = SPECITAL_PATH + "queryUser";
	public static String QUERY_OTHER_USER = SPECITAL_PATH + "queryOtherUser";
	public static String QUERY_DOCTOR = SPECITAL_PATH + "queryDoctorList";
	public static String SET_DUTY = SPECITAL_PATH + "updateDoctorOnLine";
	public static String SET_DOCTOR_PRICE = SPECITAL_PATH + "updatUserPrice";
	public static String EDITOR_DOCTOR = SPECITAL_PATH + "updateDoctor";
	public static String EDITOR_SICK = SPECITAL_PATH + "updateSick";

	public static String QUERY_USER_BALANCE = SPECITAL_PATH
			+ "queryUserBalance";
	public static String COMMIT_BILL = SPECITAL_PATH + "updateUserBalance";
	public static String DELETE_PAY_HISTORY = SPECITAL_PATH
			+ "deletePayHistory";
	public static String QUERY_PAY_HISTORY_LIST = SPECITAL_PATH
			+ "queryPayHistoryList";
	public static String COMMIT_CONSULT_REPORT = SPECITAL_PATH
			+ "saveMesHistory";
	public static String UPDATE_SICK_ASSESS = SPECITAL_PATH
			+ "updateScCallBill";
	public static String COMMIT_SICK_ASSESS = SPECITAL_PATH + "saveScCallBill";

	public static String QUERY_BILLS = SPECITAL_PATH + "queryScCallBillList";

	public static String QUERY_HOSPITAL = SPECITAL_PATH + "queryHospitalList";
	public static String QUERY_AREA = SPECITAL_PATH + "queryAreaList";
	public static String QUERY_DEPART = SPECITAL_PATH + "queryDepartList";
	public static String QUERY_DUTY = SPECITAL_PATH + "queryDutyList";

	public static String COMMIT_PAY = SPECITAL_PATH + "savePayHistory";
	/**
	 * Carries none of the prefixes used elsewhere, so it resolves to whatever base it is joined
	 * with.
	 */
	public static String GET_PAY_ORDER = "vipPay/order/getOrder";

	public static String QUERY_PRODUCTS = SPECITAL_PATH
			+ "queryProductList";

	public static String GET_SHOW_PHONE = SPECITAL_PATH
			+ "getUserShowPhone";
	public static String GET_DOCTOR_PRICE = SPECITAL_PATH
			+ "queryUserPrice";

	public static String SET_PRICE_ONLINE = SPECITAL_PATH
			+ "updatPriceAndLine";

	public static String QUERY_CONTACTS = SPECITAL_PATH
			+ "queryContacts";

	/**
	 * File server address plus "icallpm/vipApi/". It is the base of the two attachment-upload URLs
	 * further down, so it must stay declared above them.
	 */
	public static String FILE_SERVER_ADDRESS2 = FILE_SERVER_ADDRESS
			+ SPECITAL_PATH2;

	/**
	 * Relative paths under "icallpm/vipApi/", for example "icallpm/vipApi/checkIcallUsers".
	 */
	public static String JUDGE_IS_ICALL_USER = SPECITAL_PATH2
			+ "checkIcallUsers";
	public static String JUDGE_IS_MY_SICKS = SPECITAL_PATH2 + "checkIsMySicks";

	public static String IMPORT_SICK = SPECITAL_PATH2 + "importSick";

	public static String QUERY_DOCTOR_LIST = SPECITAL_PATH2
			+ "queryDoctorList";

	public static String QRCode2SaveSick = SPECITAL_PATH2
			+ "qRCode2SaveSick";
	public static String SET_ATTENTION = SPECITAL_PATH2 + "updateSickDoctor";
	public static String SAVESICK = SPECITAL_PATH2 + "saveSick";

	public static String EDITOR_DOCTORSICK = SPECITAL_PATH2 + "updateDoctorSick";

	public static String QUERYSICKDOCUMENTLIST = SPECITAL_PATH2 + "querySickDocumentList";
	public static String QUERYDOCTORDOCUMENTLIST = SPECITAL_PATH2 + "queryDoctorDocumentList";
	public static String DELETESICKDOCUMENT = SPECITAL_PATH2 + "deleteSickDocument";
	public static String DELETEDOCTORDOCUMENT = SPECITAL_PATH2 + "deleteDoctorDocument";
	public static String SAVEDOCTORDOCUMENT = SPECITAL_PATH2 + "saveDoctorDocument";
	public static String SAVESICKDOCUMENT = SPECITAL_PATH2 + "saveSickDocument";
	public static String COPYSICKDOCUMENT = SPECITAL_PATH2 + "copySickDocument";


	//通过Voip查信息
	public static String QUERY_USER_BY_VOIP = SPECITAL_PATH2 + "queryUserByVoip";
	//通过userid查VoipId
	public static String QUERY_USER_BY_VOIPID = SPECITAL_PATH2 + "queryUserByVoip1_7";
	public static String QUERY_SICK_LIST = SPECITAL_PATH2 + "querySickList";

	public static String DELETE_SICK = SPECITAL_PATH2 + "deleteSick";


	public static String UPDATE_SICK_IN = SPECITAL_PATH2 + "updateSickIn";
	public static String UPDATE_SICK_OUT = SPECITAL_PATH2 + "updateSickOut";

	/**
	 * The "1_5" suffix is part of the path string itself, as are the "1_6" and "1_7" suffixes
	 * below.
	 */
	public static String QUERY_PAY_BALANCE = SPECITAL_PATH2
			+ "queryPayBalance1_5";


	public static String DELETE_SICK_DOCUMENT_FILE = SPECITAL_PATH2
			+ "deleteSickDocumentFile";

	public static String DELETE_DOCTOR_DOCUMENT_FILE = SPECITAL_PATH2
			+ "deleteDoctorDocumentFile";
	/**
	 * These uploads go to the file-server host rather than the web server, because
	 * FILE_SERVER_ADDRESS2 already embeds that host.
	 */
	public static String COMMIT_SICK_ATTACHMENT = FILE_SERVER_ADDRESS2
			+ "uploadSickDocumentFile";
	public static String COMMIT_DOCTOR_ATTACHMENT = FILE_SERVER_ADDRESS2
			+ "uploadDoctorDocumentFile";
	
	public static String QUERY_VIP_PRICE = SPECITAL_PATH2 + "queryVipPrice";
	public static String QUERY_VIP_PRICE_1_6 = SPECITAL_PATH2 + "queryVipPrice1_6";
	public static String QUERY_PAY_RESULT = SPECITAL_PATH2 + "queryPayBalanceByIdNum";
	public static String QUERY_VIP_RELATIVE = SPECITAL_PATH2 + "queryVipByPhones";//选择绑定关系，就诊人选择

	/**
	 * Starts with a slash ("/icallserver/message/icall/receive"), unlike most relative paths here.
	 */
	public static final String PLATFORM_MESSAGE = API_SERVER_WEI+"message/icall/receive";		//收发微信消息
	/**
	 * Absolute, built on the web server snapshot, and ends with a slash, so anything appended
	 * becomes the next path segment.
	 */
	public static final String GET_WEIXIN_QRCODE = SERVER_ADDRESS+"message/icall/qrcode/"; 		//获取二维码
	/**
	 * Built on API_SERVER, giving "icallpm/message/icall/queryUser".
	 */
	public static final String GET_VOIP_BY_WEIXIN = API_SERVER + "message/icall/queryUser";			//通过微信ID获取voipId
	
	// 推荐管理
	public static final String QUREY_FIRST_RECOMMEND = SPECITAL_PATH2
			+ "queryFirstLvRecommenders1_5"; // 一级，推荐患者
	/**
	 * These recommendation paths sit under "icallpm/vipApi/", like SPECITAL_PATH2 endpoints
	 * generally.
	 */
	public static final String QUREY_SECOND_RECOMMEND = SPECITAL_PATH2
			+ "querySecondLvRecommenders1_5"; // 二级，推荐患者
	public static final String QUREY_SECOND_RECOMMEND_DETAIL = SPECITAL_PATH2
			+ "querySecondLvRecommendersDetail1_5"; // 二级，推荐患者详情

	// 助理
	public static final String QUERY_MY_DOCTOR_HELPER_LIST = SPECITAL_PATH3
			+ "queryMyDoctorHelperList1_6"; // 查询医生的助理列表
	/**
	 * The assistant endpoints in this group use SPECITAL_PATH3, "icallpm/helperApi/".
	 */
	public static final String DELETE_MY_HELPER = SPECITAL_PATH3
			+ "deleteMyHelper1_6"; // 医生删除己方助理
	public static final String APPLY_HELPER_1_6 = SPECITAL_PATH3
			+ "applyHelper1_6"; // 我要申请助理
	public static final String QUERY_MY_HELPER_LIST = SPECITAL_PATH3
			+ "queryMyHelperList1_6"; // 查询助理申请的列表
	public static final String INVITE_HELPER_1_6 = SPECITAL_PATH3
			+ "inviteHelper1_6"; // 邀请助理


	public static final String APPLY_VIP_1_6 = SPECITAL_PATH2
			+ "applyVip1_6"; // V,我要申请医生
	public static final String OPEN_OR_CLOSE_VIP_1_7 =  //V ,开启 或者关闭 体征检测
			SPECITAL_PATH2 + "openOrCloseVip1_7" ;

	public static final String QUERY_HEALTH_SERVICE_LIST_1_7 = //V，查询 医生 服务 列表
			SPECITAL_PATH2 + "queryHealthServiceList1_7";
	public static final String QUERY_HEALTH_SERVICE_1_7 =  //V, 查询 医生服务项目
			SPECITAL_PATH2 + "queryHealthService1_7";
	public static final String UPDATE_HEALTH_SERVICE_1_7 = //V， 更新 医生 服务 项目
			SPECITAL_PATH2 + "updateHealthService1_7";

	/**
	 * Same prefix split applies: VIP applications use vipApi, while AGREE_OR_REFUSE_HELPER uses
	 * helperApi.
	 */
	public static final String AGREE_OR_REFUSE_VIP = SPECITAL_PATH2
			+ "agreeOrRefuseVipApply1_6"; // 医生操作，同意或者拒绝用户的申请
	public static final String AGREE_OR_REFUSE_HELPER = SPECITAL_PATH3
			+ "agreeOrRefuseHelper1_6"; // 医生操作，同意或者拒绝助理的申请
	public static final String GET_ALL_SYSTEM_NOTICE = SPECITAL_PATH2
			+ "getSystemNotifications1_6"; // 获取所有 系统通知

	public static final String DoctorInviteSick = SPECITAL_PATH2 + "inviteVip1_6";  //医生邀请患者

	public static final String VERIFY_ICALL = SPECITAL_PATH2 + "batchValidateICallers1_6" ;  //批量校验用户是否存在

	/**
	 * Resolves to the same string as INVITE_HELPER_1_6: "icallpm/helperApi/inviteHelper1_6".
	 */
	public static final String DoctorInviteHelper = SPECITAL_PATH3 + "inviteHelper1_6";  //医生邀请助理
	// 接口（新）
	public static String PATH2 = "icallserver/app/";
	public static String USER = PATH2 + "user/";
	public static String DOCTOR = PATH2 + "doctor/";
	public static String ACCOUNT = PATH2 + "account/";
	public static String VALIDATE = PATH2 + "validate/";
	public static String PAY = PATH2 + "pay/";
	public static String VIP = PATH2 + "vip/";
	public static String CASE = PATH2 + "case/";

	// 我的关联列表
	public static final String GET_MY_CONNECTIONS = USER + "getMyConnections";
	// 获取用户基本信息
	public static final String GET_USER_INFO = USER + "getUserInfo";
	// 保存用户基本信息
	public static final String UPDATE_USER_IFNO = USER + "updateUserInfo";
	// 用户推荐好友
	public static final String UPDATE_COMMIT_RECOMMEND = USER
			+ "commitRecommend";
	// 获取医生信息
	public static final String GET_DOCTOR_INFO = DOCTOR + "getDoctorInfo";
	// 获取账户信息
	public static final String GET_ACCOUNT_INFO = ACCOUNT + "getAccountInfo";
	// 获取支出列表
	public static final String GET_PAY_LIST = ACCOUNT + "getPayList";
	// 获取收入列表
	public static final String GET_INCOME_LIST = ACCOUNT + "getInComeList";

	// 保存/修改医生信息
	public static final String SAVE_OR_UPDATE_DOCTOR = DOCTOR
			+ "saveOrUpdateDoctor";
	// 患者获取自己的医生列表
	public static final String getMyDoctorList = USER + "getMyDoctorList";
	// 医生获取自己的患者列表
	public static final String getMySickList = DOCTOR + "getMySickList";
	// 获取对象医生信息
	public static final String getMyDoctor = USER + "getMyDoctor";
	// 获取对象患者信息
	public static final String getMySick = DOCTOR + "getMySick";
	// 修改关联医生接听状态
	public static final String UPDATE_CONNECT_STATUS = USER
			+ "updateConnectStatus";

	// 获取其他用户信息
	public static final String GET_OTHER_USERINFO = USER
			+ "getOtherUserInfo";
	// 购买服务
	public static final String BUY_SERVICE = PAY + "buyService";
	// 获取群组成员
	public static final String QUERY_GROUP_MEMBER = USER + "getGroupView";
	// 邀请群组成员
	public static final String INVITE_TO_GROUP = USER + "saveGroupMember";
	// 保存群组
	public static final String SAVE_GROUP_CONTACT = USER + "saveGroup";
	// 获取群组联系人
	public static final String GET_GROUP_LIST = USER + "getGroupList";
	// 保存用户信息
	public static final String SAVE_USERINFO = USER + "saveUserInfo";
	// 获取接听开关状态
	public static final String GET_CONNECT_STATUS = USER + "getConnectStatus";
	// 验证VIP是否超时
	public static final String VIP_IS_OVERDUE = USER + "vipIsOverdue";
	// 判断是否注册
	public static final String IS_REGISTER = USER + "isRegister";

	// 生成验证码
	public static final String SAVE_CODE = VALIDATE + "saveCode";
	// 校验验证码
	public static final String CHECK_CODE = VALIDATE + "checkCode";
	// 评论
	public static final String COMMENT = VIP + "comment";
	// 获取病例列表
	public static final String QUERY_SICK_CASE_LIST = CASE
			+ "getSickDocumentList";
	// 删除病例
	public static final String DEL_SICK_CASE = CASE + "delCase";
	// 修改病例
	public static final String MODIFY_SICK_CASE = CASE + "updateSickDocument";
	// 新建病例
	public static final String CREATE_SICK_CASE = CASE + "saveSickDocument";
	// 上传病例图片
	public static final String UPLOAD_SICK_CASE_IMG = CASE
			+ "uploadSickDocument";
	// 医生服务列表
	public static final String DOCTOR_SERVICE_LIST = DOCTOR + "getServiceList";
	// 其他医生服务列表
	public static final String OTHER_DOCTOR_SERVICE_LIST = DOCTOR
			+ "getDoctorServiceList";
	// 获取服务项目列表
	public static final String DOCTOR_SERVICE_ITEM_lIST = DOCTOR
			+ "getServiceItemList";
	// 保存服务项目
	public static final String DOCTOR_SAVE_SERVICE_ITEM = DOCTOR
			+ "saveServiceItem";
	// 删除服务项目
	public static final String DOCTOR_DELETE_SERVICE_ITEM = DOCTOR
			+ "delServiceItem";

	// 终止服务
	public static final String STOP_SERVICE = VIP + "overVip";
	// 服务中的医生列表
	public static final String SERVICE_MY_DOCTOR_LIST = USER
			+ "getMyDoctorList";
	/**
	 * Equal in value to getMySickList ("icallserver/app/doctor/getMySickList"), just as
	 * SERVICE_MY_DOCTOR_LIST equals getMyDoctorList.
	 */
	public static final String SERVICE_MY_SICK_LIST = DOCTOR + "getMySickList";
	// 删除服务产品
	public static final String DEL_SERVICE_PRODUCT = DOCTOR + "delService";
	// 修改服务产品
	public static final String UPDATE_SERVICE_PRODUCT = DOCTOR
			+ "updateService";
	// 创建服务产品
	public static final String CREATE_SERVICE_PRODUCT = DOCTOR + "saveService";
	// 投诉用户
	public static final String REPORT_USER = USER + "reportUser";
	// 查询用户是否有vip
	public static final String IS_HAVE_VIP = USER + "isHaveVip";

	private String content;
	/**
	 * Defaults applied to every new request until a setter overrides them.
	 */
	private Protol http_protol = Protol.HTTPS;
	private Method method = Method.POST;
	/**
	 * Untyped slot. Callers must cast it back to whatever type they stored.
	 */
	private Object obj;
	/**
	 * Stays null until setCb is called.
	 */
	private HttpResponse cb = null;
	private String path;
	/**
	 * Starts as an empty map, so getParams returns a non-null map unless setParams was given null.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	/**
	 * Defaults to the web server captured at class load, not re-read per request.
	 */
	private String server = SERVER_ADDRESS;
	/**
	 * Initialized to FAIL, so success must be set explicitly.
	 */
	private RESULT error = RESULT.FAIL;
	private Network networkType = Network.ONLINE;
    /**
     * Null by default and independent of server and path; no method here combines them.
     */
    private String address;
	
	/**
	 * Returns the relative endpoint set by the caller, such as one of the static constants above.
	 */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Network getNetworkType() {
		return networkType;
	}

	public void setNetworkType(Network networkType) {
		this.networkType = networkType;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the per-request base, which starts as SERVER_ADDRESS.
     */
    public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public RESULT getError() {
		return error;
	}

	/**
	 * Overwrites the result flag; passing null leaves getError returning null.
	 */
	public void setError(RESULT error_code) {
		this.error = error_code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Protol getHttp_protol() {
		return http_protol;
	}

	public void setHttp_protol(Protol http_protol) {
		this.http_protol = http_protol;
	}

	public Method getMethod() {
		return method;
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	public HttpResponse getCb() {
		return cb;
	}

	public void setCb(HttpResponse cb) {
		this.cb = cb;
	}

	/**
	 * Returns the live map, not a copy, so callers can add parameters to it directly.
	 */
	public HashMap<String, String> getParams() {
		return params;
	}

	/**
	 * Replaces the map reference without copying. Later changes to the passed map show through,
	 * and null is accepted.
	 */
	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}

}

package com.rentarix.icall.consult.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.rentarix.icall.consult.bean.CallBill;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.ShowPhone;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.cb.HttpResponse2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.consult.util.recommend.entity.Direct;

import java.util.HashMap;
import java.util.List;

/**
 * Requests of the old API (SCRequest paths under icallpm/api, icallpm/vipApi, icallpm/helperApi).
 * Sending is HttpsConnect2's: connect and request hand on to it, so HttpResponse callbacks come on
 * the pool thread. HttpResponse2 callbacks get the parsed reply on the main thread.
 */
public class HttpsConnect {

	private static HttpsConnect instance = null;

	private HttpsConnect() {
	}

	public static synchronized HttpsConnect getInstance() {
		if (instance == null) {
			instance = new HttpsConnect();
		}
		return instance;
	}

	public void connect(SCRequest request) {
		HttpsConnect2.getInstance().connect(request);
	}

	public void request(String address, HashMap<String, String> params, HttpResponse response) {
		HttpsConnect2.getInstance().request(address, params, response);
	}

	/** Turns a reply body into the result of an HttpResponse2; throws when the reply says failure. */
	private interface Parser<T> {
		T parse(String content) throws Exception;
	}

	private <T> void request(String address, HashMap<String, String> params,
			final Parser<T> parser, final HttpResponse2<T> response) {
		request(address, params, new HttpResponse() {
			@Override
			public void onSuccess(SCRequest request) {
				String content = request.getContent();
				try {
					post(response, true, content, parser.parse(content));
				} catch (Exception e) {
					post(response, false, e.getMessage() == null ? e.toString() : e.getMessage(), null);
				}
			}

			@Override
			public void onError(String error) {
				post(response, false, error, null);
			}
		});
	}

	private <T> void post(final HttpResponse2<T> response, final boolean isOk, final String msg, final T t) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				response.onResponse(isOk, msg, t);
			}
		});
	}

	/** XML reply: <code>success</code>, or the failure text in <description> (else the code). */
	private static void checkCode(String content) throws Exception {
		String code = SCParser.getCode(content);
		if (!SCParser.CODE_SUCCESS.equals(code)) {
			String desc = SCParser.getKeyV("description", content);
			throw new Exception(TextUtils.isEmpty(desc) ? String.valueOf(code) : desc);
		}
	}

	private static HashMap<String, String> params(String... kv) {
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				params.put(kv[i], kv[i + 1]);
			}
		}
		return params;
	}

	/**
	 * 查询通话账单 QUERY_BILLS: the doctor's bills by "phone", a patient's by "sickPhone".
	 * Reply XML <code/> and <callbill>… (SCParser.getCostRecord).
	 */
	public void reqQueryCallBills(String phone, boolean isDoctor, HttpResponse response) {
		request(SCRequest.QUERY_BILLS, params(isDoctor ? "phone" : "sickPhone", phone), response);
	}

	public void reqQueryCallBills(String phone, boolean isDoctor, HttpResponse2<List<CallBill>> response) {
		request(SCRequest.QUERY_BILLS, params(isDoctor ? "phone" : "sickPhone", phone),
				new Parser<List<CallBill>>() {
					public List<CallBill> parse(String content) throws Exception {
						checkCode(content);
						return SCParser.getCostRecord(content);
					}
				}, response);
	}

	/**
	 * 搜索医生 QUERY_DOCTOR: page, hosid?, departId?, name? (the search text), pageSize.
	 * Reply XML <code/> and <user>… (SCParser.getDoctors).
	 */
	public void doDefaultDoctorsList(int page, String hosId, String departId, String search,
			int pageSize, HttpResponse response) {
		HashMap<String, String> params = params("page", String.valueOf(page),
				"pageSize", String.valueOf(pageSize));
		if (!TextUtils.isEmpty(hosId)) {
			params.put("hosid", hosId);
		}
		if (!TextUtils.isEmpty(departId)) {
			params.put("departId", departId);
		}
		if (!TextUtils.isEmpty(search)) {
			params.put("name", search);
		}
		request(SCRequest.QUERY_DOCTOR, params, response);
	}

	/** 设置接诊状态 SET_DUTY: online (the state index), phone. Reply XML <code/>. */
	public void reqSetOnlineState(String online, String phone, HttpResponse response) {
		request(SCRequest.SET_DUTY, params("online", online, "phone", phone), response);
	}

	/**
	 * 显示号码 GET_SHOW_PHONE: voipId. Reply JSON {code:"success", userPhone, companyPhone,
	 * departPhone}.
	 */
	public void reqShowPhone(String voipId, HttpResponse2<ShowPhone> response) {
		request(SCRequest.GET_SHOW_PHONE, params("voipId", voipId), new Parser<ShowPhone>() {
			public ShowPhone parse(String content) throws Exception {
				ShowPhone sp = new Gson().fromJson(content, ShowPhone.class);
				if (sp == null || !SCParser.CODE_SUCCESS.equals(sp.getCode())) {
					throw new Exception(sp == null ? content : sp.getException());
				}
				return sp;
			}
		}, response);
	}

	/**
	 * 导入患者 IMPORT_SICK: json (the import list, JSON {userForImp:[…]}). Reply XML <code/> and
	 * <jsonFailResults> holding JSON {impFailResults:[…]}, which the callback gets.
	 */
	public void reqImportSick(String json, HttpResponse2<String> response) {
		request(SCRequest.IMPORT_SICK, params("json", json), new Parser<String>() {
			public String parse(String content) throws Exception {
				checkCode(content);
				return SCParser.importSick(content);
			}
		}, response);
	}

	/**
	 * 校验是否我的患者 JUDGE_IS_MY_SICKS: json (the phone list), doctorPhone (the logged-in doctor,
	 * whose patients are meant). Reply XML <code/> and <jsonResult> holding JSON
	 * {phoneArray:[{phone,type}]}, which the callback gets.
	 */
	public void reqCheckIsMySicks(String json, HttpResponse2<String> response) {
		request(SCRequest.JUDGE_IS_MY_SICKS, params("json", json, "doctorPhone", Global.getPhoneNum()), new Parser<String>() {
			public String parse(String content) throws Exception {
				checkCode(content);
				return SCParser.checkIsMySicks(content);
			}
		}, response);
	}

	/**
	 * 扫码添加患者 QRCode2SaveSick: type, doctorPhone, sickPhone, sickName. Reply XML <code/>,
	 * failure text in <description>.
	 */
	public void reqQRCode2SaveSick(String type, String doctorPhone, String sickPhone, String sickName,
			HttpResponse2<Boolean> response) {
		request(SCRequest.QRCode2SaveSick, params("type", type, "doctorPhone", doctorPhone,
				"sickPhone", sickPhone, "sickName", sickName), new Parser<Boolean>() {
			public Boolean parse(String content) throws Exception {
				checkCode(content);
				return true;
			}
		}, response);
	}

	/**
	 * 推荐管理 QUREY_FIRST_RECOMMEND (level 1) or QUREY_SECOND_RECOMMEND: phone.
	 * Reply JSON {firstLvlCounts, secondLvlCounts, totalMoney, firstLvlList:[…]}.
	 */
	public void reqGetRecommend(int level, String phone, HttpResponse2<Direct> response) {
		request(level == 1 ? SCRequest.QUREY_FIRST_RECOMMEND : SCRequest.QUREY_SECOND_RECOMMEND,
				params("phone", phone), new Parser<Direct>() {
					public Direct parse(String content) throws Exception {
						return new Gson().fromJson(content, Direct.class);
					}
				}, response);
	}

	/** 病历夹 QUERYSICKDOCUMENTLIST: sickPhone. Reply XML <code/> and <document>… */
	public void querySickDocumentList(String sickPhone, HttpResponse response) {
		request(SCRequest.QUERYSICKDOCUMENTLIST, params("sickPhone", sickPhone), response);
	}

	/** 删除病历 DELETESICKDOCUMENT: documentId. Reply XML <code/>. */
	public void deleteSickDocument(String documentId, HttpResponse response) {
		request(SCRequest.DELETESICKDOCUMENT, params("documentId", documentId), response);
	}

	/**
	 * 查询服务项目 QUERY_HEALTH_SERVICE_1_7: vipPriceId. Reply XML <vipPrice/><vipPriceId/>
	 * <allServiceContentList><serviceContent>…
	 */
	public void queryHealthService(String vipPriceId, HttpResponse response) {
		request(SCRequest.QUERY_HEALTH_SERVICE_1_7, params("vipPriceId", vipPriceId), response);
	}

	/** 更新服务项目 UPDATE_HEALTH_SERVICE_1_7: vipPriceId, price, serviceIds ("3,7"). Reply XML <code/>. */
	public void updateHealthService(String vipPriceId, String price, String serviceIds, HttpResponse response) {
		request(SCRequest.UPDATE_HEALTH_SERVICE_1_7, params("vipPriceId", vipPriceId, "price", price,
				"serviceIds", serviceIds), response);
	}

	/**
	 * 医生处理会员申请 AGREE_OR_REFUSE_VIP: behavior ("agreed"/"refused"), preHandleOrderId.
	 * Reply JSON {code, exception, updateTime, preHandleOrderId}.
	 */
	public void agreeOrRefuseVip(String behavior, String preHandleOrderId, HttpResponse response) {
		request(SCRequest.AGREE_OR_REFUSE_VIP, params("behavior", behavior,
				"preHandleOrderId", preHandleOrderId), response);
	}

	/**
	 * 医生处理助理申请 AGREE_OR_REFUSE_HELPER: behavior ("agree"/"refuse"), preHandleId.
	 * Reply JSON {code, exception, updateTime}.
	 */
	public void agreeOrRefuseAssitant(String behavior, String preHandleId, HttpResponse response) {
		request(SCRequest.AGREE_OR_REFUSE_HELPER, params("behavior", behavior,
				"preHandleId", preHandleId), response);
	}

	/**
	 * 医生邀请患者 DoctorInviteSick: doctorVoip, sickVoip.
	 * Reply JSON {code, exception, preHandleOrderId, updateTime}.
	 */
	public void DoctorInviteSick(String doctorVoip, String sickVoip, HttpResponse response) {
		request(SCRequest.DoctorInviteSick, params("doctorVoip", doctorVoip, "sickVoip", sickVoip), response);
	}

	/** 通过Voip查信息 QUERY_USER_BY_VOIP: voipId. Reply XML <code/><identity/><voipId/><name/><photo/>… */
	public void reqUserByVoipId(String voipId, HttpResponse response) {
		request(SCRequest.QUERY_USER_BY_VOIP, params("voipId", voipId), response);
	}

	/** 通话/消息统计 COMMIT_CONSULT_REPORT: userId, phone (the other party), type ("message"). */
	public void doCallOrMsgStatistics(String userId, String phone, String type, HttpResponse response) {
		request(SCRequest.COMMIT_CONSULT_REPORT, params("userId", userId, "phone", phone, "type", type), response);
	}

	/** 助理的医生列表 QUERY_MY_HELPER_LIST: helperVoip. Reply JSON {code, doctor:[…]}. */
	public void queryDoctors(String helperVoip, HttpResponse response) {
		request(SCRequest.QUERY_MY_HELPER_LIST, params("helperVoip", helperVoip), response);
	}

	/** 解除助理关系 DELETE_MY_HELPER: assDocRelationId. Reply JSON {code}. */
	public void deleteAgentDoctor(String assDocRelationId, HttpResponse response) {
		request(SCRequest.DELETE_MY_HELPER, params("assDocRelationId", assDocRelationId), response);
	}
}

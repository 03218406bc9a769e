/*
 * Builds SCResource descriptions of server calls and queues them on SCThreadManager through
 * addTask. Each request method fills a fresh resource with the UI callback, params, a request key,
 * a URL made from SERVER_ADDRESS plus a path constant, and resource type 0. doQueryUser also
 * attaches a QueryUserParser. One lazily created instance is shared.
 */
package com.rentarix.icall.consult.http;

import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cb.SCUICallback;
import com.rentarix.icall.consult.http.bean.SCResource;
import com.rentarix.icall.consult.http.parser.QueryUserParser;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SCConsultAPI {

	private SCConsultAPI(){
		
	}
	private static SCConsultAPI instance = null;
	/**
	 * synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized SCConsultAPI getInstance(){
		if(instance == null){
			instance = new SCConsultAPI();
		}
		return instance;		
	}
	
	public void addTask(final SCResource resource) {
		SCThreadManager.getInstance().addTask(resource);
	}
	private String TAG = "SCConsultAPI";
	
	@Deprecated
	public void doSendSMS(String mobile,String sms,String templatedid) throws JSONException{
		String MAIN_COUNT="YOUR_ACCOUNT_SID";
		String TEMPLATE_ID= "1";
		String url = "https://app.cloopen.com:8883/2013-12-26/Accounts/"+MAIN_COUNT+"/SMS/TemplateSMS";
		JSONObject body = new JSONObject();
		body.put("to", mobile);
		body.put("templateId", templatedid);
		JSONArray datas = new JSONArray();
		datas.put(TEMPLATE_ID);
		body.put("datas", datas);
	}

	/**
	 * isEdit picks EDITOR_DOCTOR or DOCTOR_AUTHOR. The chosen constant serves as both the request
	 * key and the URL path.
	 */
	public void doSaveDoctor(boolean isEdit,HashMap<String, String> params, SCUICallback cb){
		SCResource res = new SCResource();
		//设置回调
		res.setUiCallback(cb);
		//设置请求参数
		res.setParams(params);
		//设置请求key
		if(isEdit){
			res.setRequestKey(SCRequest.EDITOR_DOCTOR);
			//设置请求URL
			res.setUrl(SCRequest.SERVER_ADDRESS+SCRequest.EDITOR_DOCTOR);
		}else{
			res.setRequestKey(SCRequest.DOCTOR_AUTHOR);
			//设置请求URL
			res.setUrl(SCRequest.SERVER_ADDRESS+SCRequest.DOCTOR_AUTHOR);
		}
		res.setResourceType(0);
		//添加请求公共包装
		addTask(res);
	}
	
	/**
	 * The URL path is QUERY_USER but the request key is QUERY_DOCTOR, so code matching on the key
	 * sees QUERY_DOCTOR.
	 */
	public void doQueryUser(String phoneNum,SCUICallback cb){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phoneNum);

		SCResource res = new SCResource();
		res.setUiCallback(cb);
		res.setUrl(SCRequest.SERVER_ADDRESS+ SCRequest.QUERY_USER);
		//设置请求参数
		res.setParams(params);
		//设置请求key
		res.setRequestKey(SCRequest.QUERY_DOCTOR);
		res.setResourceType(0);
		//自定义解析方式
		res.setParser(new QueryUserParser());
		//添加请求公共包装
		addTask(res);
	}

}

/*
 * Converts server response strings into the app's beans, using org.json for most responses and
 * Gson for comments. The parse methods catch JSON or general exceptions and return a default
 * instead of throwing: an empty bean, an empty or partial list, null, or a fixed message.
 * Sick-case parsing splits a comma-separated photos field into SickImgBean entries that inherit
 * the case's id and user id. Doctor lists and patient lists both map into ServiceBean, and patient
 * entries are flagged through setMySick so one type serves both. parseResponseCode turns a
 * response body into null or a message, and deleteXMLVersion strips a leading XML declaration.
 */
package com.rentarix.icall.sickcase.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.rentarix.icall.consult.bean.Comment;
import com.rentarix.icall.sickcase.model.ServiceBean;
import com.rentarix.icall.sickcase.model.ServiceProduct;
import com.rentarix.icall.sickcase.model.SickCaseBean;
import com.rentarix.icall.sickcase.model.SickImgBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SickParser {

	/**
	 * Keys of the server JSON. Each is read only when present, so a missing key leaves that bean
	 * field at whatever the bean defaults to.
	 */
	private static final String USERID = "userId";
	private static final String CASEID = "caseId";
	private static final String CASELIST = "caseList";
	private static final String SICK_PHOTO = "sickPhoto";
	private static final String PHOTO_URL = "photoURL";
	private static final String PHOTOS = "photos";
	private static final String CREATTIME = "createTime";
	private static final String UPDATETIME = "updateTime";
	private static final String ISDELETE = "isdelete";
	private static final String DESCRIPTION = "description";
	private static final String TITLE = "title";
	/**
	 * The value of the result field that parseResponseCode treats as success; the comparison
	 * ignores case.
	 */
	private static final String SUCCESS = "1";
	private static final String RESULT = "result";
	private static final String ERROR_MESSAGE = "error_msg";
	private static final String ERROR_CODE = "error_code";
	private static final String DOCTOR_ID = "doctorId";
	private static final String DOCTOR_NAME = "doctorName";
	private static final String SERVICE_NAME = "serviceName";
	private static final String SERVICE_ID = "serviceId";
	private static final String PRICE = "price";
	private static final String REFPRICE = "refPrice";
	private static final String STATUS = "status";
	private static final String LONGTIME = "longTime";
	private static final String SERVICE_LIST = "serviceList";
	private static final String DOCTOR_LIST = "doctorList";
	private static final String DOCTOR_PHOTO = "doctorPhoto";
	private static final String DOCTOR_PHONE = "doctorPhone";
	private static final String DOCTOR_VOIP = "doctorVoip";
	private static final String START_TIME = "startTime";
	private static final String END_TIME = "endTime";
	private static final String IDENTITY = "otherIdentity";
	private static final String VIP_ID = "vipId";
	private static final String SICKLIST = "sickList";
	private static final String SICK_ID = "sickId";
	private static final String SICK_NAME = "sickName";
	private static final String SICK_PHONE = "sickPhone";
	private static final String SICK_VOIP = "sickVoip";
	
	/**
	 * Returns null for null or empty input. Otherwise it cuts everything up to and including the
	 * last "?>", so "<?xml ?><a/>" becomes "<a/>". An occurrence at index 0 is not stripped, and
	 * input without "?>" comes back unchanged.
	 */
	public static String deleteXMLVersion(String orginXML){
		String result = orginXML;
		if(TextUtils.isEmpty(orginXML)){
			return null;
		}else{
			/* 这里去掉XML头 */
			int endT = orginXML.lastIndexOf("?>");
			if (endT > 0) {
				result = orginXML.substring(endT + 2);
			}
		}
		return result;
	}
	/**
	 * Maps the whole JSON string onto Comment with Gson; malformed input is caught and null is
	 * returned.
	 */
	public static Comment parseComment(String data){
		Comment comment = null;
		try {
			Gson gson = new Gson();
			comment = gson.fromJson(data, Comment.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comment;
	}
	/**
	 * Returns null only when the body counts as success, otherwise a string. Empty input, or input
	 * that is not valid JSON, yields "data is wrong".
	 */
	public static String parseResponseCode(String json) {
		String result = "data is wrong";
		if(!TextUtils.isEmpty(json)){
		
			try {
				JSONObject jObject = new JSONObject(json);
				if (jObject != null) {
					// Example: {"error_code":"7","error_msg":"x"} returns "x". When error_code is
					// absent, result still holds the non-empty default, so the next branch also
					// runs and returns error_msg, or "" if that key is missing too.
					if (jObject.has(ERROR_CODE)) {
						result = jObject.optString(ERROR_CODE);
					}
					if (!TextUtils.isEmpty(result)) {
						result = jObject.optString(ERROR_MESSAGE);
					} else {
						// Reached only when error_code is present with an empty value. Then
						// {"error_code":"","result":"1"} returns null, any other result value is
						// returned as it is, and a missing result gives "".
						if (jObject.has(RESULT)) {
							result = jObject.optString(RESULT);
						}
						if (!TextUtils.isEmpty(result)) {
							if (SUCCESS.equalsIgnoreCase(result)) {
								result = null;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * Wraps the string in a JSONObject and delegates. A JSONException leaves a fresh, empty
	 * SickCaseBean as the result.
	 */
	public static SickCaseBean parseSickCase(String result) {
		SickCaseBean sickCase = new SickCaseBean();
		try {
			JSONObject jobj = new JSONObject(result);
			sickCase = parseSickCase(jobj);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return sickCase;
	}
	/**
	 * A null object gives an empty bean. Any exception part-way is swallowed, and the bean comes
	 * back with whatever fields were set before it.
	 */
	public static SickCaseBean parseSickCase(JSONObject json) {
		SickCaseBean sick = new SickCaseBean();

		try {
			if (json != null) {
				if (json.has(CASEID)) {
					sick.setCaseId(json.optString(CASEID));
				}
				if (json.has(USERID)) {
					sick.setUserId(json.optString(USERID));
				}
				if (json.has(TITLE)) {
					sick.setTitle(json.optString(TITLE));
				}
				if (json.has(DESCRIPTION)) {
					sick.setDescription(json.optString(DESCRIPTION));
				}
				if (json.has(CREATTIME)) {
					sick.setCreatTime(json.optString(CREATTIME));
				}
				if (json.has(UPDATETIME)) {
					sick.setUpdateTime(json.optString(UPDATETIME));
				}
				// This step runs after caseId and userId are copied, so each SickImgBean can take
				// those ids from the bean. Moved earlier, the photos would copy the ids before
				// they are assigned.
				if (json.has(PHOTOS)) {
					String photos = json.optString(PHOTOS);
					if (!TextUtils.isEmpty(photos)) {
						// Example: "a.jpg,b.jpg" gives two images named "0" and "1" with URLs
						// "a.jpg" and "b.jpg"; the name is the photo's position. split drops
						// trailing empty strings, so "a.jpg," yields only one image, while an
						// empty middle entry is kept with an empty URL.
						String[] temp = photos.split(",");
						if (temp != null) {
							int count = temp.length;
							SickImgBean tempImg;
							for (int i = 0; i < count; i++) {
								tempImg = new SickImgBean();
								tempImg.setCaseId(sick.getCaseId());
								tempImg.setUserId(sick.getUserId());
								tempImg.setName(i +"");
								tempImg.setUrl(temp[i]);
								sick.addPhotos(tempImg);
							}
						}
					}
				}
				if (json.has(ISDELETE)) {
					sick.setIsdelete(json.optString(ISDELETE));
				}
			}
		} catch (Exception e) {
		}
		return sick;
	}

	/**
	 * Reads the caseList array with the same field and photo rules as parseSickCase(JSONObject).
	 * Empty input, a missing or non-array caseList, or a body that is not valid JSON yields an
	 * empty list.
	 */
	public static ArrayList<SickCaseBean> parseSickCaseList(String result) {
		ArrayList<SickCaseBean> sickCaseList = new ArrayList<SickCaseBean>();
		if(!TextUtils.isEmpty(result)){

			try {
				JSONObject allObj = new JSONObject(result);
					if(allObj != null){
						if(allObj.has(CASELIST)){
							JSONArray jArray = allObj.optJSONArray(CASELIST);
							SickCaseBean sick;
							JSONObject json;
							if(jArray != null){
								int jArrayCount = jArray.length();
								for(int i = 0; i < jArrayCount; i++){
									sick = new SickCaseBean();
									json = jArray.optJSONObject(i);
									// An entry that is not a JSON object still adds an empty
									// SickCaseBean, so the list has one bean per array element.
									if(json != null){
										if(json.has(CASEID)){
											sick.setCaseId(json.optString(CASEID));
										}
										if(json.has(USERID)){
											sick.setUserId(json.optString(USERID));
										}
										if(json.has(TITLE)){
											sick.setTitle(json.optString(TITLE));
										}
										if(json.has(DESCRIPTION)){
											sick.setDescription(json.optString(DESCRIPTION));
										}
										if(json.has(CREATTIME)){
											sick.setCreatTime(json.optString(CREATTIME));
										}
										if(json.has(UPDATETIME)){
											sick.setUpdateTime(json.optString(UPDATETIME));
										}
										if (json.has(PHOTOS)) {
											String photos = json.optString(PHOTOS);
											if (!TextUtils.isEmpty(photos)) {
												String[] temp = photos.split(",");
												if (temp != null) {
													int count = temp.length;
													SickImgBean tempImg;
													for (int j = 0; j < count; j++) {
														tempImg = new SickImgBean();
														tempImg.setCaseId(sick.getCaseId());
														tempImg.setUserId(sick.getUserId());
														tempImg.setName(j +"");
														tempImg.setUrl(temp[j]);
														sick.addPhotos(tempImg);
													}
												}
											}
										}
										if(json.has(ISDELETE)){
											sick.setIsdelete(json.optString(ISDELETE));
										}
									}
									sickCaseList.add(sick);
								}
							}
						}
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return sickCaseList;
	}
	/**
	 * Returns the photoURL value, or null when the key is missing or the body is not valid JSON.
	 */
	public static String parsePhotoUrl(String result){
		String url = null;
		try {
			JSONObject jObject = new JSONObject(result);
			if(jObject != null){
				if(jObject.has(PHOTO_URL)){
					url = jObject.optString(PHOTO_URL);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return url;
	}
	/**
	 * Reads serviceList into ServiceProduct items. Price is read with optInt, which turns a
	 * numeric string into its number and anything non-numeric into 0; the other fields stay
	 * strings.
	 */
	public static ArrayList<ServiceProduct> parseDoctorProduct(String result) {
		ArrayList<ServiceProduct> temp = new ArrayList<ServiceProduct>();
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					JSONArray jsonArray = jObject.optJSONArray(SERVICE_LIST);
					if(jsonArray != null){
						for(int i = 0; i < jsonArray.length(); i++){
							ServiceProduct product = new ServiceProduct();
							// optJSONObject returns null for an entry that is not an object, and
							// has() on it then throws. The catch ends the loop, and the list keeps
							// the products already added.
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							if(jsonObject.has(DOCTOR_ID)){
								product.setDoctorId(jsonObject.optString(DOCTOR_ID));
							}
							if(jsonObject.has(DOCTOR_NAME)){
								product.setDoctorName(jsonObject.optString(DOCTOR_NAME));
							}
							if(jsonObject.has(SERVICE_ID)){
								product.setServiceId(jsonObject.optString(SERVICE_ID));
							}
							if(jsonObject.has(SERVICE_NAME)){
								product.setServiceName(jsonObject.optString(SERVICE_NAME));
							}
							if(jsonObject.has(DESCRIPTION)){
								product.setDescription(jsonObject.optString(DESCRIPTION));
							}
							if(jsonObject.has(PRICE)){
								product.setPrice(jsonObject.optInt(PRICE));
							}
							if(jsonObject.has(REFPRICE)){
								product.setRefPrice(jsonObject.optString(REFPRICE));
							}
							if(jsonObject.has(STATUS)){
								product.setStatus(jsonObject.optString(STATUS));
							}
							if(jsonObject.has(LONGTIME)){
								product.setLongTime(jsonObject.optString(LONGTIME));
							}
							if(jsonObject.has(CREATTIME)){
								product.setCreateTime(jsonObject.optString(CREATTIME));
							}
							if(jsonObject.has(UPDATETIME)){
								product.setUpdateTime(jsonObject.optString(UPDATETIME));
							}
							temp.add(product);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return temp;
	}
	/**
	 * Reads doctorList into ServiceBean. doctorId becomes the id, doctorPhoto the icon and
	 * description the service content, and price is kept as a string, unlike in
	 * parseDoctorProduct. As in parseDoctorProduct, a non-object entry ends the loop and keeps the
	 * earlier items.
	 */
	public static ArrayList<ServiceBean> parseDoctorList(String result) {
		ArrayList<ServiceBean> temp = new ArrayList<ServiceBean>();
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					JSONArray jsonArray = jObject.optJSONArray(DOCTOR_LIST);
					if(jsonArray != null){
						for(int i = 0; i < jsonArray.length(); i++){
							ServiceBean vip = new ServiceBean();
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							if(jsonObject.has(VIP_ID)){
								vip.setVipId(jsonObject.optString(VIP_ID));
							}
							if(jsonObject.has(DOCTOR_ID)){
								vip.setId(jsonObject.optString(DOCTOR_ID));
							}
							if(jsonObject.has(DOCTOR_NAME)){
								vip.setName(jsonObject.optString(DOCTOR_NAME));
							}
							if(jsonObject.has(DOCTOR_PHOTO)){
								vip.setIcon(jsonObject.optString(DOCTOR_PHOTO));
							}
							if(jsonObject.has(DOCTOR_PHONE)){
								vip.setPhone(jsonObject.optString(DOCTOR_PHONE));
							}
							if(jsonObject.has(DOCTOR_VOIP)){
								vip.setVoip(jsonObject.optString(DOCTOR_VOIP));
							}
							if(jsonObject.has(SERVICE_ID)){
								vip.setService_id(jsonObject.optString(SERVICE_ID));
							}
							if(jsonObject.has(SERVICE_NAME)){
								vip.setService_name(jsonObject.optString(SERVICE_NAME));
							}
							if(jsonObject.has(DESCRIPTION)){
								vip.setService_content(jsonObject.optString(DESCRIPTION));
							}
							if(jsonObject.has(PRICE)){
								vip.setPrice(jsonObject.optString(PRICE));
							}
							if(jsonObject.has(LONGTIME)){
								vip.setLongTime(jsonObject.optString(LONGTIME));
							}
							if(jsonObject.has(STATUS)){
								vip.setState(jsonObject.optString(STATUS));
							}
							if(jsonObject.has(START_TIME)){
								vip.setStartTime(jsonObject.optString(START_TIME));
							}
							if(jsonObject.has(END_TIME)){
								vip.setEndTime(jsonObject.optString(END_TIME));
							}
							if(jsonObject.has(IDENTITY)){
								vip.setIdentity(jsonObject.optString(IDENTITY));
							}
							temp.add(vip);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return temp;
	}
	/**
	 * Same mapping as parseDoctorList, but from sickList. The patient keys sickId, sickName,
	 * sickPhoto, sickPhone and sickVoip fill the same id, name, icon, phone and voip fields that
	 * the doctor keys fill there.
	 */
	public static ArrayList<ServiceBean> parseSickList(String result) {
		ArrayList<ServiceBean> temp = new ArrayList<ServiceBean>();
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jObject = new JSONObject(result);
				if(jObject != null){
					JSONArray jsonArray = jObject.optJSONArray(SICKLIST);
					if(jsonArray != null){
						for(int i = 0; i < jsonArray.length(); i++){
							ServiceBean vip = new ServiceBean();
							// This flag is what separates these beans from the ones
							// parseDoctorList builds into the same ServiceBean type.
							vip.setMySick(true);
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							if(jsonObject.has(VIP_ID)){
								vip.setVipId(jsonObject.optString(VIP_ID));
							}
							if(jsonObject.has(SICK_ID)){
								vip.setId(jsonObject.optString(SICK_ID));
							}
							if(jsonObject.has(SICK_NAME)){
								vip.setName(jsonObject.optString(SICK_NAME));
							}
							if(jsonObject.has(SICK_PHOTO)){
								vip.setIcon(jsonObject.optString(SICK_PHOTO));
							}
							if(jsonObject.has(SICK_PHONE)){
								vip.setPhone(jsonObject.optString(SICK_PHONE));
							}
							if(jsonObject.has(SICK_VOIP)){
								vip.setVoip(jsonObject.optString(SICK_VOIP));
							}
							if(jsonObject.has(SERVICE_ID)){
								vip.setService_id(jsonObject.optString(SERVICE_ID));
							}
							if(jsonObject.has(SERVICE_NAME)){
								vip.setService_name(jsonObject.optString(SERVICE_NAME));
							}
							if(jsonObject.has(DESCRIPTION)){
								vip.setService_content(jsonObject.optString(DESCRIPTION));
							}
							if(jsonObject.has(PRICE)){
								vip.setPrice(jsonObject.optString(PRICE));
							}
							if(jsonObject.has(LONGTIME)){
								vip.setLongTime(jsonObject.optString(LONGTIME));
							}
							if(jsonObject.has(STATUS)){
								vip.setState(jsonObject.optString(STATUS));
							}
							if(jsonObject.has(START_TIME)){
								vip.setStartTime(jsonObject.optString(START_TIME));
							}
							if(jsonObject.has(END_TIME)){
								vip.setEndTime(jsonObject.optString(END_TIME));
							}
							if(jsonObject.has(IDENTITY)){
								vip.setIdentity(jsonObject.optString(IDENTITY));
							}
							temp.add(vip);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return temp;
	}
}

package com.rentarix.icall.core;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.core.net.HandlerException;
import com.rentarix.icall.core.tools.ServerException;
import com.rentarix.icall.model.ClientAuthInfo;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.model.VoipAccountInfo;
import com.rentarix.icall.model.group.IMGroup;
import com.rentarix.icall.utils.Global;
import com.rentarix.icall.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Network side of the task engine: sends a {@link Resource} to the account/IM server and turns
 * the answer into a {@link Document}.
 * <p>
 * Wire form: an HTTP POST of the resource's request properties (form-urlencoded, UTF-8) to
 * {@code getWebServer() + "icallserver/imp" + uri}, e.g. ".../icallserver/imp/ClientAuth".
 * The answer is a JSON object with "statusCode" ("000000" = success) and "statusMsg", plus
 * the fields of the result:
 * <ul>
 * <li>101011 (/ClientAuth): userid, voipAccount, voipPwd - a {@link ClientAuthInfo};</li>
 * <li>101016 (/GetVoipAccount): mdn, voipAccount, voipPwd - a {@link VoipAccountInfo};</li>
 * <li>2010211 (/Group/CreateGroup): groupId - the document object;</li>
 * <li>201013 (/Group/QueryGroupDetail): name, owner, declared, type, permission, count,
 * createdDate - an {@link IMGroup};</li>
 * <li>any other key: a plain document.</li>
 * </ul>
 */
public class ContactsHandler {

	private static final String TAG = LogUtil.getLogUtilsTag(ContactsHandler.class);

	public static final String IMP_PATH = "icallserver/imp";
	public static final String SUCCESS_CODE = "000000";
	private static final int TIME_OUT = 30000;

	protected ContactsHandler() {
	}

	/**
	 * Same as {@link #handleOnceNetwork(Resource, boolean)} with false: an error status comes back
	 * in the document's response code.
	 */
	public Document handleOnceNetwork(Resource resource) throws ServerException, HandlerException {
		return handleOnceNetwork(resource, false);
	}

	/**
	 * Sends the resource and returns the answer as a document carrying the resource's key.
	 * 
	 * @param throwOnError true: an error status code is thrown as a {@link ServerException};
	 *            false: it is returned in the document's response code and description.
	 * @throws HandlerException no connection, an HTTP error or an answer that is not JSON
	 */
	public Document handleOnceNetwork(Resource resource, boolean throwOnError)
			throws ServerException, HandlerException {
		String body = post(getRequestUrl(resource.getUri()), resource.getRequestProperties());
		JSONObject json;
		try {
			json = new JSONObject(body);
		} catch (JSONException e) {
			throw new HandlerException("bad answer to " + resource.getRequestKey() + ": " + body, e);
		}
		String code = json.optString("statusCode", "");
		String desc = json.optString("statusMsg", "");
		if (throwOnError && !SUCCESS_CODE.equals(code)) {
			throw new ServerException(code, desc);
		}
		Document document = buildDocument(resource.getRequestKey(), json);
		document.setRequestKey(resource.getRequestKey());
		document.setRespCode(code);
		document.setRespDesc(desc);
		return document;
	}

	public Document handleUploadContactsAllPrepare(Resource resource, UICallback callback)
			throws ServerException {
		return handleProgressNetwork(resource, callback);
	}

	public Document handleUploadContactsAll(Resource resource, UICallback callback)
			throws ServerException {
		return handleProgressNetwork(resource, callback);
	}

	public Document handleDownloadContactsAll(Resource resource, UICallback callback)
			throws ServerException {
		return handleProgressNetwork(resource, callback);
	}

	/**
	 * A network task with the progress shown while it runs; a failure goes to onError and
	 * gives null.
	 */
	private Document handleProgressNetwork(Resource resource, UICallback callback)
			throws ServerException {
		if (callback != null) {
			callback.showConnectionProgress(2, resource.getName());
		}
		try {
			return handleOnceNetwork(resource, true);
		} catch (HandlerException e) {
			resource.setState(Resource.STATE_FINISHED);
			if (callback != null) {
				callback.onError(resource.getRequestKey(), e);
			}
			return null;
		} finally {
			resource.released();
			if (callback != null) {
				callback.closeConnectionProgress();
			}
		}
	}

	private Document buildDocument(String key, JSONObject json) {
		if (Global.RequestKey.KEY_CLIENT_REG_AUTH.equals(key)) {
			ClientAuthInfo info = new ClientAuthInfo();
			info.setUserid(json.optString("userid", null));
			info.setVoipAccount(json.optString("voipAccount", null));
			info.setVoipPwd(json.optString("voipPwd", null));
			return info;
		} else if (Global.RequestKey.KEY_USERVOIP_NET.equals(key)) {
			VoipAccountInfo info = new VoipAccountInfo();
			info.setMdn(json.optString("mdn", null));
			info.setVoipaccount(json.optString("voipAccount", null));
			info.setVoippwd(json.optString("voipPwd", null));
			return info;
		} else if (Global.RequestKey.KEY_QUERY_GROUP_DETAIL_NET.equals(key)) {
			IMGroup group = new IMGroup();
			group.setGroupId(json.optString("groupId", null));
			group.setName(json.optString("name", null));
			group.setOwner(json.optString("owner", null));
			group.setDeclared(json.optString("declared", null));
			group.setType(json.optInt("type"));
			group.setPermission(json.optInt("permission"));
			group.setCount(json.optInt("count"));
			group.setCreatedDate(json.optLong("createdDate"));
			return group;
		}
		Document document = new Document();
		if (Global.RequestKey.KEY_CREATE_GROUP.equals(key)) {
			document.setObject(json.optString("groupId", null));
		}
		return document;
	}

	private static String getRequestUrl(String uri) {
		String server = CASApplication.getInstance().getWebServer();
		if (!server.endsWith("/")) {
			server += "/";
		}
		return server + IMP_PATH + (uri == null ? "" : uri);
	}

	private static String post(String url, Map<String, Object> properties) throws HandlerException {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> e : properties.entrySet()) {
				Object value = e.getValue();
				if (value == null || !(value instanceof String || value instanceof Number
						|| value instanceof Boolean)) {
					continue;
				}
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
			}
			LogUtil.d(TAG, "POST " + url);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
			conn.setRequestProperty("Accept", "application/json");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new HandlerException("HTTP " + status + " from " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (IOException e) {
			throw new HandlerException("request to " + url + " failed: " + e.getMessage(), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

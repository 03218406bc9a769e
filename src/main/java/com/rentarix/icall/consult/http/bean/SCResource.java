package com.rentarix.icall.consult.http.bean;

import com.rentarix.icall.consult.cb.SCUICallback;
import com.rentarix.icall.consult.http.parser.QueryUserParser;

import java.util.HashMap;

/**
 * One request of SCConsultAPI: full url, form params, the key it is known by, how the reply is
 * parsed (null: handed on as text) and who is told.
 */
public class SCResource {

	private SCUICallback uiCallback;
	private HashMap<String, String> params = new HashMap<String, String>();
	private String requestKey;
	private String url;
	private int resourceType;
	private QueryUserParser parser;

	public SCUICallback getUiCallback() {
		return uiCallback;
	}

	public void setUiCallback(SCUICallback uiCallback) {
		this.uiCallback = uiCallback;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}

	public String getRequestKey() {
		return requestKey;
	}

	public void setRequestKey(String requestKey) {
		this.requestKey = requestKey;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public QueryUserParser getParser() {
		return parser;
	}

	public void setParser(QueryUserParser parser) {
		this.parser = parser;
	}
}

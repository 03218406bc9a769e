package com.rentarix.icall.core.tools;

import com.rentarix.icall.utils.Global;

/**
 * URLs of the REST interface of the IM server.
 */
public class RestUrlUtils {

	/**
	 * The request URL of the path, stamped with the time the request was made.
	 */
	public static String getRestDefaultUrl(String uri, String formatTimestamp) {
		String url = Global.getRequestUrl(uri);
		return formatTimestamp == null ? url : url + "?timestamp=" + formatTimestamp;
	}
}

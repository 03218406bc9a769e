/*
 * Opens the version-list web page: getUrl uses the intent's data URI only when it has the same
 * scheme, host and port as the fixed list address, and falls back to that address otherwise.
 */
package com.rentarix.icall.consult.activity;

import android.net.Uri;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractWeb;
import com.rentarix.icall.consult.bean.ConsultInfo;
import com.rentarix.icall.consult.http.HttpsConnect;

/**
 * 版本列表页面
 */
public class VersionWebviewActivity extends AbstractWeb {

	private HttpsConnect req = HttpsConnect.getInstance();
	public static ConsultInfo mConsultData;
	private final String HOST = CASApplication.getInstance().getWebServer() + "icallpm/manage/client/queryAndroidVersionList";

	@Override
	protected String getUrl() {
		Uri data = getIntent().getData();
		if(data == null || !isSameOrigin(data, Uri.parse(HOST))){
			return HOST;
		}
		return data.toString();
	}

	private static boolean isSameOrigin(Uri uri, Uri base) {
		return base.getScheme().equalsIgnoreCase(String.valueOf(uri.getScheme()))
				&& base.getHost().equalsIgnoreCase(String.valueOf(uri.getHost()))
				&& base.getPort() == uri.getPort();
	}

	@Override
	protected void bindView() {
		setActionbar(R.string.versions, true, false);
		initView();
	}

}

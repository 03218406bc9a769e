/*
 * Web screen whose address is the configured web server base plus a fixed path, with the user's
 * phone number appended as the phone query value.
 */
package com.rentarix.icall.consult.activity;

import android.annotation.TargetApi;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.consult.activity.base.AbstractWeb;
import com.rentarix.icall.utils.Global;

@TargetApi(11)
public class WeiGuanWeb extends AbstractWeb {

	private final String HOST = CASApplication.getInstance().getWebServer() + "icallpm/api/toWeiPage?phone=";
	@Override
	protected String getUrl() {
		return HOST + Global.getPhoneNum();
	}
}

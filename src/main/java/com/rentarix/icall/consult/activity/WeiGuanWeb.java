package com.rentarix.icall.consult.activity;

import android.annotation.TargetApi;

import com.rentarix.icall.consult.activity.base.AbstractWeb;
import com.rentarix.icall.utils.Global;

/**
 * Web page that loads the WeiGuan page for the current phone number.
 */
@TargetApi(11)
public class WeiGuanWeb extends AbstractWeb {

	private static final String HOST = "https://203.0.113.10:8084/icallpm/api/toWeiPage?phone=";
	@Override
	protected String getUrl() {
		// The phone number is appended as it is, with no URL encoding.
		return HOST + Global.getPhoneNum();
	}
}

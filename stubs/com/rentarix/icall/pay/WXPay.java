// Stand-in for the WeChat Pay SDK (微信支付), which is not available here (see StandInPay: every order
// answers unpaid).
package com.rentarix.icall.pay;

import android.app.Activity;

public class WXPay extends StandInPay {

	private static final WXPay sInstance = new WXPay();

	private WXPay() {
		super("微信支付未完成");
	}

	/** The activity would host the provider's own pay screen; the stand-in shows none. */
	public static WXPay getInstance(Activity activity) {
		return sInstance;
	}
}

// Stand-in for the Alipay SDK (支付宝), which is not available here (see StandInPay: every order
// answers unpaid).
package com.rentarix.icall.pay;

import android.app.Activity;

public class AlipayPay extends StandInPay {

	private static final AlipayPay sInstance = new AlipayPay();

	private AlipayPay() {
		super("支付宝支付未完成");
	}

	/** The activity would host the provider's own pay screen; the stand-in shows none. */
	public static AlipayPay getInstance(Activity activity) {
		return sInstance;
	}
}

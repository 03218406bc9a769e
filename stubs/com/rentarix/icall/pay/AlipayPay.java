// Stand-in for the Alipay SDK (支付宝), which is not available here. No payment is ever made: every order
// answers unpaid (onFail with a message). Only test code may set sPaid to take the paid path.
package com.rentarix.icall.pay;

import android.app.Activity;

import com.rentarix.icall.pay.util.PayResult;

public class AlipayPay {

	/** Set by tests only: true answers paid (onSuccess with the order). */
	static boolean sPaid = false;

	private static final AlipayPay sInstance = new AlipayPay();

	/** The activity would host the provider's own pay screen; the stand-in shows none. */
	public static AlipayPay getInstance(Activity activity) {
		return sInstance;
	}

	/**
	 * Pays the order the server made; the answer goes to cb.
	 */
	public void pay(String order, PayResult cb) {
		if (cb == null) {
			return;
		}
		if (sPaid) {
			cb.onSuccess(order);
		} else {
			cb.onFail("支付宝支付未完成");
		}
	}
}

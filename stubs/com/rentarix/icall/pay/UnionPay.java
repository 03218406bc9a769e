// Stand-in for the UnionPay SDK (银联), which is not available here (see StandInPay: every order
// answers unpaid).
package com.rentarix.icall.pay;

import android.app.Activity;

public class UnionPay extends StandInPay {

	private static final UnionPay sInstance = new UnionPay();

	private UnionPay() {
		super("银联支付未完成");
	}

	/** The activity would host the provider's own pay screen; the stand-in shows none. */
	public static UnionPay getInstance(Activity activity) {
		return sInstance;
	}
}

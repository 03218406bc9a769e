// Common part of the payment SDK stand-ins (AlipayPay, WXPay, UnionPay): no payment is ever made; every order
// answers unpaid (onFail with the provider's message). Only test code may set sPaid to take the paid path.
package com.rentarix.icall.pay;

import com.rentarix.icall.pay.util.PayResult;

abstract class StandInPay {

	/** Set by tests only: true answers paid (onSuccess with the order). */
	static boolean sPaid = false;

	private final String mUnpaid;

	StandInPay(String unpaid) {
		mUnpaid = unpaid;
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
			cb.onFail(mUnpaid);
		}
	}
}

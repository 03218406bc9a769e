// Stand-in for the payment module's result callback (the payment SDKs are not available here).
package com.rentarix.icall.pay.util;

/**
 * Result of a payment: onSuccess with the provider's answer, onFail with a message for the user.
 */
public interface PayResult {

	void onSuccess(String result);

	void onFail(String error);
}

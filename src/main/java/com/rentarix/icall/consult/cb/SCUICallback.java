package com.rentarix.icall.consult.cb;

/**
 * Result of an SCResource request (SCThreadManager); called on the main thread.
 */
public interface SCUICallback {

	/**
	 * @param requestKey the resource's request key
	 * @param result the reply parsed by the resource's parser, or its text when it has none
	 */
	void onSuccess(String requestKey, Object result);

	void onError(String requestKey, String reason);
}

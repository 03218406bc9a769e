package com.rentarix.icall.consult.cb;

/**
 * Callback of a backend request with its reply already parsed; HttpsConnect calls it on the
 * main thread.
 */
public interface HttpResponse2<T> {

	/**
	 * @param isOk the request succeeded
	 * @param msg the error text when it did not
	 * @param t the parsed reply
	 */
	void onResponse(boolean isOk, String msg, T t);
}

package com.rentarix.icall.consult.cb;

import com.rentarix.icall.consult.bean.SCRequest;

/**
 * Callback of a backend request (HttpsConnect/HttpsConnect2); called on the pool thread.
 */
public interface HttpResponse {

	void onSuccess(SCRequest request);

	void onError(String error);
}

package com.rentarix.icall.consult.http;

import android.os.Handler;
import android.os.Looper;

import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.cb.SCUICallback;
import com.rentarix.icall.consult.http.bean.SCResource;

/**
 * Sends SCResource requests through HttpsConnect2 (POST of the params to the resource's url) and
 * gives the parsed reply to the resource's SCUICallback on the main thread.
 */
public class SCThreadManager {

	private static SCThreadManager instance = null;

	private SCThreadManager() {
	}

	public static synchronized SCThreadManager getInstance() {
		if (instance == null) {
			instance = new SCThreadManager();
		}
		return instance;
	}

	public void addTask(final SCResource resource) {
		SCRequest request = new SCRequest();
		// the url is complete, so the server part is empty
		request.setServer("");
		request.setAddress(resource.getUrl());
		if (resource.getParams() != null) {
			request.setParams(resource.getParams());
		}
		request.setCb(new HttpResponse() {
			@Override
			public void onSuccess(SCRequest req) {
				Object result = req.getContent();
				try {
					if (resource.getParser() != null) {
						result = resource.getParser().parse(req.getContent());
					}
				} catch (Exception e) {
					onError(e.toString());
					return;
				}
				final Object r = result;
				post(new Runnable() {
					public void run() {
						cb().onSuccess(resource.getRequestKey(), r);
					}
				});
			}

			@Override
			public void onError(final String error) {
				post(new Runnable() {
					public void run() {
						cb().onError(resource.getRequestKey(), error);
					}
				});
			}

			private SCUICallback cb() {
				return resource.getUiCallback();
			}

			private void post(Runnable r) {
				if (resource.getUiCallback() != null) {
					new Handler(Looper.getMainLooper()).post(r);
				}
			}
		});
		HttpsConnect2.getInstance().connect(request);
	}
}

package com.rentarix.icall.core;

import com.rentarix.icall.model.Document;

/**
 * Receives the progress and the result of a task run by {@link ContactService}.
 */
public interface UICallback {

	void showConnectionProgress(int progressStyle, String taskName);

	void closeConnectionProgress();

	void notifyProgress(String msg, int progress);

	void onProcess(Document document);

	void onError(String requestKey, Exception e);
}

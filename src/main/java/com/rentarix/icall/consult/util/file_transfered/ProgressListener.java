package com.rentarix.icall.consult.util.file_transfered;

/**
 * Progress and end of a file transfer.
 */
public interface ProgressListener {

	/** @param percent transferred so far, 0 to 100 */
	void transferred(long percent);

	/** The transfer ended; e is the failure, if any. */
	void onRespone(boolean isOk, String responseContent, Exception e);
}

/*
 * Downloads a URL to a local file on whatever thread runs it. It reports progress, completion with
 * the saved path, or an error through the DownLoad listener. The file goes into the configured
 * save path, or into the app root directory when none is set, and getNameFromUrl names it.
 * setCancel may be called from another thread to stop the copy loop.
 */
package com.rentarix.icall.sickcase.net.loader;

import android.text.TextUtils;

import com.rentarix.icall.core.io.FileAccessor;
import com.rentarix.icall.sickcase.net.DownLoadManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownLoader extends AbstractDownLoader {

	private String mURL;
	private DownLoadManager.DownLoad mListener;
	private String mRequestKey;
	private String mSavePath;
	/**
	 * Volatile, so the running copy loop sees a cancel request made on another thread.
	 */
	private volatile boolean mCancel;

	public FileDownLoader(String url, DownLoadManager.DownLoad listener) {
		super();
		this.mURL = url;
		this.mListener = listener;
	}

	public String getmURL() {

		return mURL;
	}

	public void setmURL(String mURL) {

		this.mURL = mURL;
	}

	public DownLoadManager.DownLoad getmListener() {

		return mListener;
	}

	public void setmListener(DownLoadManager.DownLoad mListener) {

		this.mListener = mListener;
	}

	public String getmRequestKey() {

		return mRequestKey;
	}

	public void setmRequestKey(String mRequestKey) {

		this.mRequestKey = mRequestKey;
	}

	public String getmSavePath() {

		return mSavePath;
	}

	public void setmSavePath(String mSavePath) {

		this.mSavePath = mSavePath;
	}

	public void setCancel(boolean cancel) {
		this.mCancel = cancel;
	}

	protected HttpURLConnection getConnection(String requestUrl) throws IOException {
		URL url = new URL(requestUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(TIME_OUT);
		conn.setConnectTimeout(TIME_OUT);
		conn.setDoInput(true);
		conn.setDoOutput(false);
		conn.setUseCaches(false);
		conn.setRequestMethod("GET");
		conn.setRequestProperty("Charset", CHARSET);
		return conn;
	}

	@Override
	public void run() {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			HttpURLConnection conn = getConnection(getmURL());
			// Content length is -1 when the server does not send it, and then no progress is
			// reported.
			int fileSize = conn.getContentLength();
			in = conn.getInputStream();
			String savePath = (TextUtils.isEmpty(getmSavePath()) ? FileAccessor.APPS_ROOT_DIR
					: getmSavePath()) + "/" + getNameFromUrl(getmURL());
			out = new FileOutputStream(savePath);

			byte[] buffer = new byte[1024];
			int len = -1;
			int readLength = 0;
			while ((len = in.read(buffer)) != -1) {
				// Checked after each read. Returning here skips onCompleted, and the finally block
				// still closes both streams.
				if (mCancel) {
					return;
				}
				out.write(buffer, 0, len);
				readLength += len;
				if (fileSize > 0) {
					// Float division avoids integer truncation: 1024 of 2048 bytes gives 50.
					int progress = (int) ((float) readLength / fileSize * 100);
					getmListener().onProgress(progress);
				}
			}
			getmListener().onCompleted(savePath);
		} catch (Exception e) {
			// Any failure, a bad URL or an unwritable path among them, becomes an onError call
			// with the exception text.
			getmListener().onError(e.toString());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Downloads received file attachments on demand and tracks their state per message id. Arriving
 * file messages wait in mReceived. obtainAttachState checks the in-flight map first, then the
 * database row or that waiting copy. downloadAttachment claims the id under the lock, and a worker
 * thread streams the URL to the local path, stores the outcome in the database, clears both maps
 * and tells the listener registered for that id. The maps are guarded by the instance lock, while
 * network and database work runs outside it.
 */
package com.rentarix.icall.ui.im.utils;

import android.text.TextUtils;

import com.rentarix.icall.consult.util.file_transfered.ProgressListener;
import com.rentarix.icall.model.im.IMessageDetail;
import com.rentarix.icall.sqlite.SQLiteManager;
import com.rentarix.icall.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

/**
 * Received files are not fetched on arrival: the file preview downloads them on request. This
 * keeps the download state of each message (attach state: 0/2 downloadable, 3 downloading,
 * 1/4/5 on the device) and tells the registered ProgressListener of a message how its download
 * goes.
 */
public class IMAttachMentManager {

	private static final String TAG = "IMAttachMentManager";

	public static final int STATE_DOWNLOADABLE = 0;
	public static final int STATE_DOWNLOADED = 1;
	public static final int STATE_FAILED = 2;
	public static final int STATE_DOWNLOADING = 3;

	/**
	 * Created lazily by the synchronized getInstance, so every caller shares the same maps.
	 */
	private static IMAttachMentManager sInstance;

	private final HashMap<String, IMessageDetail> mReceived = new HashMap<String, IMessageDetail>();
	/**
	 * Holds only ids whose worker has not finished; an entry here makes a second
	 * downloadAttachment for the same id return at once.
	 */
	private final HashMap<String, Integer> mDownloading = new HashMap<String, Integer>();
	private final HashMap<String, ProgressListener> mListeners = new HashMap<String, ProgressListener>();

	public static synchronized IMAttachMentManager getInstance() {
		if (sInstance == null) {
			sInstance = new IMAttachMentManager();
		}
		return sInstance;
	}

	/** a file message has arrived; it waits in the list until the user downloads it */
	public synchronized void notifyReceiveFile(IMessageDetail detail) {
		if (detail != null && detail.getMessageId() != null) {
			mReceived.put(detail.getMessageId(), detail);
		}
	}

	public synchronized int obtainAttachState(String msgId) {
		if (mDownloading.containsKey(msgId)) {
			return mDownloading.get(msgId);
		}
		IMessageDetail detail = getDetail(msgId);
		// -1 means an empty id, or an id found neither in the database nor among waiting messages.
		return detail == null ? -1 : detail.getAttachState();
	}

	private IMessageDetail getDetail(String msgId) {
		if (TextUtils.isEmpty(msgId)) {
			return null;
		}
		IMessageDetail detail = SQLiteManager.getInstance().queryIMessageByMsgId(msgId);
		// The database row takes precedence over the copy kept from notifyReceiveFile.
		return detail != null ? detail : mReceived.get(msgId);
	}

	public synchronized void registProgresser(String msgId, ProgressListener listener) {
		if (msgId != null) {
			mListeners.put(msgId, listener);
		}
	}

	public synchronized void unregistable(String msgId) {
		mListeners.remove(msgId);
	}

	private synchronized ProgressListener getListener(String msgId) {
		return mListeners.get(msgId);
	}

	/**
	 * Fetches the message's file into its local path on a worker thread.
	 */
	public void downloadAttachment(final String msgId) {
		final IMessageDetail detail;
		synchronized (this) {
			if (mDownloading.containsKey(msgId)) {
				return;
			}
			detail = getDetail(msgId);
			if (detail == null) {
				return;
			}
			mDownloading.put(msgId, STATE_DOWNLOADING);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Exception error = null;
				try {
					download(msgId, detail.getFileUrl(), detail.getFileLocalPath());
				} catch (Exception e) {
					LogUtil.e(TAG, "download " + msgId + " failed: " + e);
					error = e;
				}
				// Any exception, including a non-200 response, becomes STATE_FAILED; the database
				// is updated before the maps are cleared, so a later obtainAttachState reads the
				// new state.
				int state = error == null ? STATE_DOWNLOADED : STATE_FAILED;
				SQLiteManager.getInstance().updateIMessageAttachState(msgId, state);
				synchronized (IMAttachMentManager.this) {
					mDownloading.remove(msgId);
					mReceived.remove(msgId);
				}
				// Looked up after the download, so a listener registered or removed meanwhile is
				// respected.
				ProgressListener listener = getListener(msgId);
				if (listener != null) {
					listener.onRespone(error == null, detail.getFileLocalPath(), error);
				}
			}
		}, "IMAttachMentDownload").start();
	}

	private void download(String msgId, String url, String localPath) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		InputStream in = null;
		OutputStream out = null;
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IllegalStateException("HTTP " + conn.getResponseCode());
			}
			// getContentLength gives -1 when the length is unknown, and progress is then not
			// reported.
			long total = conn.getContentLength();
			File file = new File(localPath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				done += read;
				ProgressListener listener = getListener(msgId);
				if (listener != null && total > 0) {
					// Percent done, e.g. 4096 of 8192 bytes gives 4096*100/8192 = 50.
					listener.transferred(done * 100 / total);
				}
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			conn.disconnect();
		}
	}

	/** "12B", "3.4KB", "1.2MB" */
	public String getFileSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024 * 1024) {
			// E.g. 3500 bytes gives 3500/1024 = 3.418, printed as 3.4KB; Locale.US keeps a dot as
			// the decimal mark.
			return String.format(Locale.US, "%.1fKB", size / 1024f);
		}
		return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
	}

	/** a size in bytes is formatted; a size already formatted is returned as it is */
	public String getFileSize(String size) {
		if (TextUtils.isEmpty(size)) {
			return "";
		}
		try {
			// trim lets a padded number such as " 2048" still parse, giving 2.0KB.
			return getFileSize(Long.parseLong(size.trim()));
		} catch (NumberFormatException e) {
			return size;
		}
	}
}

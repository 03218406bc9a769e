package com.rentarix.icall.consult.cache;

import android.text.TextUtils;

import com.rentarix.icall.core.io.FileAccessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Files of downloaded pictures, named by the MD5 of their url.
 */
public class CacheFactory {

	/** head pictures, in FileAccessor.CCP_AVATAR */
	public static final int TYPE_HEAD = 1;
	/** other pictures, in FileAccessor.IMESSAGE_IMAGE */
	public static final int TYPE_IMAGE = 2;

	private static final int TIME_OUT = 15000;

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3);

	/**
	 * The file cache of url, or null for an empty url.
	 */
	public static IFileCache getICache(String url, int type) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String dir = type == TYPE_HEAD ? FileAccessor.CCP_AVATAR : FileAccessor.IMESSAGE_IMAGE;
		return new FileCache(new File(dir, FileAccessor.getFileNameMD5(url.getBytes())));
	}

	private static class FileCache implements IFileCache {

		private final File mFile;

		FileCache(File file) {
			mFile = file;
		}

		@Override
		public boolean isExists() {
			return mFile.exists() && mFile.length() > 0;
		}

		@Override
		public String getFilePath() {
			return mFile.getAbsolutePath();
		}

		@Override
		public void get(final String url, final IUse use) {
			POOL.execute(new Runnable() {
				@Override
				public void run() {
					boolean ok = isExists() || download(url);
					if (use != null) {
						use.use(ok, getFilePath(), url);
					}
				}
			});
		}

		/** GETs url into a temporary file, renamed to the cache file once complete. */
		private boolean download(String url) {
			File tmp = new File(mFile.getPath() + "." + Thread.currentThread().getId() + ".tmp");
			HttpURLConnection conn = null;
			InputStream in = null;
			OutputStream out = null;
			try {
				mFile.getParentFile().mkdirs();
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(TIME_OUT);
				conn.setReadTimeout(TIME_OUT);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				in = conn.getInputStream();
				out = new FileOutputStream(tmp);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				out.close();
				out = null;
				return tmp.length() > 0 && tmp.renameTo(mFile);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				try {
					if (in != null) in.close();
					if (out != null) out.close();
				} catch (IOException e) {
				}
				if (conn != null) {
					conn.disconnect();
				}
				tmp.delete();
			}
		}
	}
}

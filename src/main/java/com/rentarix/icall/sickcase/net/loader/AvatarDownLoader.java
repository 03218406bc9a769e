/*
 * Loads an avatar in the background and shows it on an ImageView. The worker thread checks the
 * cache first; on a miss it downloads the file into the avatar directory, scales it to 120 pixels,
 * caches it and signals success. A Handler on the main looper applies each result, so view changes
 * happen on the UI thread. The view's tag holds the URL this loader was made for.
 */
package com.rentarix.icall.sickcase.net.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rentarix.icall.consult.util.BitmapUtil;
import com.rentarix.icall.core.io.FileAccessor;
import com.rentarix.icall.sickcase.cache.SickCache;
import com.rentarix.icall.sickcase.util.SickCaseImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AvatarDownLoader extends AbstractDownLoader {

	private final String SAVE_PATH = FileAccessor.CCP_AVATAR;
	private final int AVATAR_SIZE = 120;//头像像素 120
	
	private final int WHAT_DOWNLOAD_SUCCESS = 0;
	private final int WHAT_DOWNLOAD_ERROR = 1;
	private final int WHAT_DOWNLOAD_DEFAULT = 2;
	
	/**
	 * Messages are handled in the order they were sent, so on a cache miss the default image
	 * appears first and the download replaces it. WHAT_DOWNLOAD_ERROR has no case here and leaves
	 * the view unchanged.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_DOWNLOAD_SUCCESS:
				// A recycled view retagged by a newer loader fails this check, so a late result
				// never covers the newer avatar.
				if(mUrl.equals(mView.getTag())){
					mView.setImageBitmap(BitmapUtil.combineImages(mBitmap,-1));
				}
				break;
			case WHAT_DOWNLOAD_DEFAULT:
				mView.setImageResource(mDefaultAvatar);
				break;
			default:
				break;
			}
		}
	};
	
	
	private String mUrl;
	private ImageView mView;
	/**
	 * Written on the worker thread before the success message is sent, then read in the handler.
	 */
	private Bitmap mBitmap;
	private int mDefaultAvatar;
	
	public AvatarDownLoader(String url,ImageView view,int deaultID){
		this.mUrl = url;
		this.mView = view;
		// The tag is set when the task is created, so the view counts as claimed by this URL
		// before the task is even queued.
		this.mView.setTag(url);
		this.mDefaultAvatar = deaultID;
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
		if(TextUtils.isEmpty(mUrl)){
			sendTarget(WHAT_DOWNLOAD_DEFAULT);
		}else{
			File file = new File(SAVE_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			mBitmap = SickCache.getInstance().getBitmapFromCache(mUrl, SAVE_PATH);
			if(mBitmap != null){
				sendTarget(WHAT_DOWNLOAD_SUCCESS);
			}else{
				// Shows the placeholder at once while the network fetch runs.
				sendTarget(WHAT_DOWNLOAD_DEFAULT);
				InputStream in = null;
				FileOutputStream out = null;
				try {
					HttpURLConnection conn = getConnection(mUrl);
					in = conn.getInputStream();
					String savePath = SAVE_PATH+File.separator+SickCache.getNameByUrl(mUrl);
					out = new FileOutputStream(savePath);
					byte[] buffer = new byte[1024];
					int len = -1;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					// Decodes the saved file scaled to 120 by 120 for display and for the cache.
					mBitmap = SickCaseImageUtil.doSampleImage(savePath , AVATAR_SIZE , AVATAR_SIZE);
					SickCache.getInstance().addBitmapToCache(mUrl, mBitmap);
					sendTarget(WHAT_DOWNLOAD_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					sendTarget(WHAT_DOWNLOAD_ERROR);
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
						sendTarget(WHAT_DOWNLOAD_ERROR);
					}
				}
			}
		}
	}

	private void sendTarget(int what) {
		Message msg = new Message();
		msg.what = what;
		mHandler.sendMessage(msg);
	}
}

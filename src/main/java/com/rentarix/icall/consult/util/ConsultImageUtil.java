package com.rentarix.icall.consult.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.cache.CacheManager;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.cb.IImageDown;
import com.rentarix.icall.sickcase.net.SickPoolThread;
import com.rentarix.icall.sickcase.net.loader.UploadSickImgLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One identity photo of a doctor: taken from a camera bitmap or an album picture, shrunk for
 * upload and sent to the file server (saveUserIdPhoto, part "idPhoto"). Also loads pictures by
 * url.
 */
public class ConsultImageUtil {
	/** Longest edge of an uploaded picture, in pixels. */
	private static final int MAX_EDGE = 1024;
	private static final String PARAM = "idPhoto";

	private Bitmap mBitmap;
	private String mId;

	public interface SubmitImgable {
		void onSuccess(String imgId, String fileUrl);

		void onFail(String reason, String imgId);
	}

	public ConsultImageUtil(Bitmap bm) {
		mBitmap = bm;
	}

	public ConsultImageUtil(Uri uri, ContentResolver cr) throws Exception {
		InputStream in = cr.openInputStream(uri);
		try {
			mBitmap = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		if (mBitmap == null) {
			throw new Exception("not a picture: " + uri);
		}
	}

	public void setId(String id) {
		mId = id;
	}

	/** Shrinks the picture to at most MAX_EDGE pixels on its long edge and returns it. */
	public Bitmap compression() {
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		int edge = Math.max(w, h);
		if (edge > MAX_EDGE) {
			mBitmap = Bitmap.createScaledBitmap(mBitmap, w * MAX_EDGE / edge, h * MAX_EDGE / edge, true);
		}
		return mBitmap;
	}

	/** Uploads the picture as JPEG; the result comes on the main thread. */
	public void uploadImg(final SubmitImgable cb) {
		final Handler main = new Handler(Looper.getMainLooper());
		File file = new File(CASApplication.getInstance().getCacheDir(), "id_photo_" + mId + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			cb.onFail(e.toString(), mId);
			return;
		}
		User user = CASApplication.getInstance().getUserInfo();
		UploadSickImgLoader task = new UploadSickImgLoader(SCRequest.NEW_SAVE_USERID_PHOTO,
				user == null ? "" : user.getUserId(), new HttpResponse() {
					@Override
					public void onSuccess(SCRequest request) {
						final String url = SCParser.getFileUrl(PARAM, request.getContent());
						if (TextUtils.isEmpty(url)) {
							onError(request.getContent());
							return;
						}
						main.post(new Runnable() {
							@Override
							public void run() {
								cb.onSuccess(mId, url);
							}
						});
					}

					@Override
					public void onError(final String reason) {
						main.post(new Runnable() {
							@Override
							public void run() {
								cb.onFail(reason, mId);
							}
						});
					}
				});
		task.setFilePath(PARAM, file.getAbsolutePath());
		task.setMethod(SCRequest.NEW_SAVE_USERID_PHOTO);
		SickPoolThread.getInstance().addTask(task);
	}

	/** Loads the picture at url on a background thread; img is null when it can't be had. */
	public static void downLoad(final String url, final IImageDown cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bm = null;
				if (!TextUtils.isEmpty(url)) {
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
						conn.setConnectTimeout(15000);
						conn.setReadTimeout(15000);
						InputStream in = conn.getInputStream();
						try {
							bm = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
							conn.disconnect();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				cb.onDownload(url, bm);
			}
		}).start();
	}

	/** Shows the head picture at url, the default head until it is loaded. */
	public static void inflateHead(String url, ImageView iv) {
		CacheManager.inflateHead(url, iv, R.drawable.patient_man, true);
	}
}

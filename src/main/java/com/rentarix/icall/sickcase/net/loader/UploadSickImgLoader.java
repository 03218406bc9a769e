package com.rentarix.icall.sickcase.net.loader;

import android.net.Uri;
import android.text.TextUtils;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.core.io.FileAccessor;
import com.rentarix.icall.sickcase.util.SickCaseImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads one picture of a sick case as multipart/form-data (the user id plus the file) and hands
 * the reply to the callback as an ONLINE SCRequest whose address is the method set here and whose
 * path is the local file that was sent.
 */
public class UploadSickImgLoader extends AbstractDownLoader {

	private static final String LINE_END = "\r\n";

	private String mUrl;
	private String mUserId;
	private HttpResponse mResponse;
	private String mField;
	private String mPath;
	private String mMethod;

	public UploadSickImgLoader(String url, String userId, HttpResponse response) {
		this.mUrl = url;
		this.mUserId = userId;
		this.mResponse = response;
	}

	/**
	 * The form field the file goes in, and the file: a path or a content:// uri.
	 */
	public void setFilePath(String field, String path) {
		this.mField = field;
		this.mPath = path;
	}

	/**
	 * The address the callback's request reports, e.g. SCRequest.UPLOAD_SICK_CASE_IMG.
	 */
	public void setMethod(String method) {
		this.mMethod = method;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			File file = getLocalFile();
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			StringBuilder sb = new StringBuilder();
			sb.append("--").append(BOUNDARY).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"userId\"").append(LINE_END).append(LINE_END);
			sb.append(mUserId == null ? "" : mUserId).append(LINE_END);
			sb.append("--").append(BOUNDARY).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"").append(mField).append("\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END);
			sb.append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
			out.write(sb.toString().getBytes(CHARSET));
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			try {
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			out.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes(CHARSET));
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				onError("上传失败,error code:" + code);
				return;
			}
			InputStream input = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			while ((len = input.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			input.close();

			SCRequest request = new SCRequest();
			request.setAddress(mMethod);
			request.setPath(file.getAbsolutePath());
			request.setContent(body.toString(CHARSET));
			request.setNetworkType(SCRequest.Network.ONLINE);
			request.setError(SCRequest.RESULT.SUCCESS);
			request.setCb(mResponse);
			if (mResponse != null) {
				mResponse.onSuccess(request);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onError("上传失败," + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The file to send: the path itself, or for a content:// uri a copy of its data in the app's
	 * temporary picture folder.
	 */
	private File getLocalFile() throws Exception {
		if (TextUtils.isEmpty(mPath) || !mPath.startsWith("content://")) {
			return new File(mPath);
		}
		File dir = new File(FileAccessor.TACK_PIC_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		SickCaseImageUtil.copy(CASApplication.getInstance().getContentResolver().openInputStream(Uri.parse(mPath)), file);
		return file;
	}

	private void onError(String reason) {
		if (mResponse != null) {
			mResponse.onError(reason);
		}
	}
}

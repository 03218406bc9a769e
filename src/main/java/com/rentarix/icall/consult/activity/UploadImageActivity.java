package com.rentarix.icall.consult.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.util.SCIntent;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.sickcase.net.SickPoolThread;
import com.rentarix.icall.sickcase.net.loader.UploadSickImgLoader;
import com.rentarix.icall.sqlite.UserSQLManager;
import com.rentarix.icall.utils.ToastUtil;

/**
 * Picks a picture (or takes the one given as intent data) and uploads it as multipart field
 * "param" to "url" (both from the extras). The server answers {param: fileUrl}; the url is kept on
 * the local user under the column of the same name and broadcast as
 * SCIntent.SCTION_PHOTO_FILE_URL with extra "fileurl".
 */
public class UploadImageActivity extends Activity {

	private static final int REQUEST_PICK = 1;

	private String mUrl;
	private String mParam;
	private CustomProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		mUrl = extras == null ? null : extras.getString("url");
		mParam = extras == null ? null : extras.getString("param");
		if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mParam)) {
			finish();
			return;
		}
		if (getIntent().getData() != null) {
			upload(getIntent().getData());
		} else if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, REQUEST_PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			upload(data.getData());
		} else {
			finish();
		}
	}

	private void upload(Uri uri) {
		// a file path, or a content:// uri that the uploader reads itself
		String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
		mDialog = CustomProgressDialog.createDialog(this);
		mDialog.show();
		User user = CASApplication.getInstance().getUserInfo();
		UploadSickImgLoader task = new UploadSickImgLoader(mUrl, user == null ? "" : user.getUserId(),
				new HttpResponse() {

					@Override
					public void onSuccess(SCRequest response) {
						String fileUrl = SCParser.getFileUrl(mParam, response.getContent());
						if (TextUtils.isEmpty(fileUrl)) {
							onError(null);
							return;
						}
						ContentValues values = new ContentValues();
						values.put(mParam, fileUrl);
						UserSQLManager.getInstance().updateUserInfo(values);
						Intent intent = new Intent(SCIntent.SCTION_PHOTO_FILE_URL);
						intent.putExtra("fileurl", fileUrl);
						sendBroadcast(intent);
						done(R.string.upload_image_success);
					}

					@Override
					public void onError(String reason) {
						done(R.string.upload_image_fail);
					}
				});
		task.setFilePath(mParam, path);
		task.setMethod(mUrl);
		SickPoolThread.getInstance().addTask(task);
	}

	@Override
	protected void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	private void done(final int message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				ToastUtil.showMessage(message);
				finish();
			}
		});
	}
}

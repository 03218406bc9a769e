/*
 * Lets the user pick a picture source, camera or system gallery, starts that app and hands its
 * result straight back to the caller under the extra "sick_case_imgs", then finishes. A camera
 * result carries the file path this screen chose before launch; a gallery result carries the
 * returned content URI as a string. A cancel from either app, or an unknown request code, ends
 * with RESULT_CANCELED.
 */
package com.rentarix.icall.sickcase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;

import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.BaseActivity;
import com.rentarix.icall.core.io.FileAccessor;

import java.io.File;

/**
 * 选择病历图片来源
 */
public class SickCasePicSelectUI extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mCameraRl, mAlbumRl, mCancelRl;

	/**
	 * File the camera writes to; kept in instance state since this activity may be recreated while
	 * the camera app is in front.
	 */
	private String mCameraPicPath;
	private final int REQUEST_CODE_CAMERA = 1; // 照相机获取图片
	private final int REQUEST_CODE_ALBUM = 2; // 系统相册

	@Override
	protected int getLayoutID() {
		return R.layout.service_sick_case_select_ui;
	}

	@Override
	protected void initView() {
		setActionbarShow(false);
		mCameraRl = (RelativeLayout) findViewById(R.id.service_sick_case_select_camera);
		mAlbumRl = (RelativeLayout) findViewById(R.id.service_sick_case_select_album);
		mCancelRl = (RelativeLayout) findViewById(R.id.service_sick_case_select_cancel);
		mCameraRl.setOnClickListener(this);
		mAlbumRl.setOnClickListener(this);
		mCancelRl.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent = new Intent();
		// A cancelled camera or gallery also cancels this screen, so the caller gets nothing to
		// upload.
		if (resultCode == Activity.RESULT_CANCELED) {
			setResult(Activity.RESULT_CANCELED);
		} else {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				// The camera writes to the output URI given at launch, so the path set before
				// launch names the new file.
				intent.putExtra("sick_case_imgs", mCameraPicPath);
				setResult(Activity.RESULT_OK, intent);
				break;
			case REQUEST_CODE_ALBUM:
				// The gallery's content URI is returned as a string, not as a file path.
				intent.putExtra("sick_case_imgs", data.getData().toString());
				setResult(Activity.RESULT_OK, intent);
				break;
			default:
				setResult(Activity.RESULT_CANCELED);
				break;
			}
		}
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onActivityResult still knows the camera file after the activity is recreated.
		outState.putString("camera_pic_path", mCameraPicPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the camera path that onSaveInstanceState stored.
		mCameraPicPath = savedInstanceState.getString("camera_pic_path");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.service_sick_case_select_camera:
				doCameroUI();
				break;
			case R.id.service_sick_case_select_album:
				doAlbumUI();
				break;
			case R.id.service_sick_case_select_cancel:
				// Finishing without setResult leaves the default RESULT_CANCELED.
				finish();
				break;
		}
	}

	/**
	 * 启动摄像头
	 */
	private void doCameroUI() {
		Intent mediaIntent = new Intent();
		Intent intentAlbum = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Each capture gets a file named by the current time in milliseconds under the app root
		// directory.
		mCameraPicPath = FileAccessor.APPS_ROOT_DIR + "/" + System.currentTimeMillis() + ".jpg";
		Uri imageUri = Uri.fromFile(new File(mCameraPicPath));
		intentAlbum.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intentAlbum, REQUEST_CODE_CAMERA);
	}


	/**
	 * 启动相册
	 */
	private void doAlbumUI() {
		Intent intent = new Intent();
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// ACTION_OPEN_DOCUMENT exists only from API 19, so older systems use ACTION_GET_CONTENT.
		if (Build.VERSION.SDK_INT < 19) {
			intent.setAction(Intent.ACTION_GET_CONTENT);
		} else {
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		}
		startActivityForResult(intent, REQUEST_CODE_ALBUM);
	}

}

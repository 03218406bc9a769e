/*
 * Shows the signed-in doctor's certification images: head photo, ID photo, career card and
 * certified card. Each image row opens an upload screen configured with an upload URL and a
 * parameter name. Images are reloaded from the application's cached user in onResume, so an upload
 * made on another screen appears when the user returns here. The HTTP client is taken from a
 * singleton in the constructor, and the progress dialog and image views are created in bindView.
 * Both therefore exist before onResume first loads images.
 */
package com.rentarix.icall.consult.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.base.AbstractActivity;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCIntent;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.sickcase.net.DownLoadManager;

public class DoctorAuthActivity extends AbstractActivity implements
		View.OnClickListener {

	private HttpsConnect2 mHttp;
	private User mCurUser;

	private ImageView mImgHead;
	private ImageView mImgIdPhoto;
	private ImageView mCareerCard;
	private ImageView mCertifiedCard;

	private CustomProgressDialog mPDialog;

	/**
	 * The singleton is fetched at construction, before any lifecycle callback, so it is ready
	 * whenever a request method runs.
	 */
	public DoctorAuthActivity() {
		mHttp = HttpsConnect2.getInstance();
	}

	@Override
	protected int getLayoutID() {
		return R.layout.layout_doctor_auth;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The user is re-read on every resume, not only in bindView, so data changed by the upload
		// or profile screens is picked up.
		mCurUser = CASApplication.getInstance().getUserInfo();
		setIdPhotoImage();
		setDoctorAuthImage(mCurUser);
	}

	@Override
	protected void bindView() {
		getSupportActionBar().hide();
		mPDialog = CustomProgressDialog.createDialog(this, true);
		mCurUser = CASApplication.getInstance().getUserInfo();

		findViewById(R.id.layoutBack).setOnClickListener(this);
		findViewById(R.id.txtRight).setOnClickListener(this);
		findViewById(R.id.layoutHeadImg).setOnClickListener(this);
		findViewById(R.id.layoutCard).setOnClickListener(this);
		findViewById(R.id.layoutCareerCard).setOnClickListener(this);
		findViewById(R.id.layoutCertified).setOnClickListener(this);

		mImgHead = (ImageView) findViewById(R.id.imgHead);
		mImgIdPhoto = (ImageView) findViewById(R.id.imgIdPhoto);
		mCareerCard = (ImageView) findViewById(R.id.imgCareerCard);
		mCertifiedCard = (ImageView) findViewById(R.id.imgCertified);
	}

	private void setIdPhotoImage() {
		// Only a non-empty URL triggers a download. An empty or null ID photo leaves the view with
		// whatever the layout shows.
		if (!TextUtils.isEmpty(mCurUser.getIdPhoto())) {
			DownLoadManager.excute().downAvatar(mCurUser.getIdPhoto(),
					mImgIdPhoto, R.drawable.insert_photo_img);
		}
	}

	/**
	 * The null check covers a parsed server result that may be null. The head photo still comes
	 * from mCurUser, while the two cards come from the passed user.
	 */
	private void setDoctorAuthImage(User doctor) {
		if (doctor != null) {
			if (!TextUtils.isEmpty(mCurUser.getPhoto())) {
				DownLoadManager.excute().downAvatar(mCurUser.getPhoto(),
						mImgHead, R.drawable.insert_photo_img);
			}

			if (!TextUtils.isEmpty(doctor.getCareerCard())) {
				DownLoadManager.excute().downAvatar(doctor.getCareerCard(),
						mCareerCard, R.drawable.insert_photo_img);
			}
			if (!TextUtils.isEmpty(doctor.getCertifiedCard())) {
				DownLoadManager.excute().downAvatar(doctor.getCertifiedCard(),
						mCertifiedCard, R.drawable.insert_photo_img);
			}
		}
	}

	/**
	 * Runs only when the user has a doctor auth id. The dialog is shown before the request and
	 * dismissed in both callbacks, and a successful response refreshes the card images from the
	 * parsed user.
	 */
	private void getDoctorInfo() {
		if (!TextUtils.isEmpty(mCurUser.getDoctorAuthId())) {
			// 获取医生信息
			mPDialog.show();
			mHttp.getDoctorInfo(mCurUser.getDoctorAuthId(),
					new HttpResponse() {

						@Override
						public void onSuccess(SCRequest response) {
							if (mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
							User mDoctorAuth = SCParser.parseUserInfo(response
									.getContent());
							setDoctorAuthImage(mDoctorAuth);
						}

						@Override
						public void onError(String reason) {
							if (mPDialog.isShowing()) {
								mPDialog.dismiss();
							}
						}
					});
		}

	}

	@Override
	public void onClick(View v) {
		// A fresh bundle per click carries two values to UploadImageActivity: the upload endpoint
		// under "url" and the form field name under "param".
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.layoutBack:
			finish();
			break;
		case R.id.txtRight:
			// 去完善
			Intent intent = new Intent(this, PerfectDoctorAuthActivity.class);
			startActivity(intent);
			break;
		case R.id.layoutHeadImg:
			// 头像
			bundle.putString("url", SCRequest.NEW_SAVE_USER_PHOTO);
			bundle.putString("param", "photo");
			SCIntent.stratActivity(this, UploadImageActivity.class, bundle);
			break;
		case R.id.layoutCard:
			// 身份证
			bundle.putString("url", SCRequest.NEW_SAVE_USERID_PHOTO);
			bundle.putString("param", "idPhoto");
			SCIntent.stratActivity(this, UploadImageActivity.class, bundle);
			break;
		case R.id.layoutCareerCard:
			// 职业证
			bundle.putString("url", SCRequest.NEW_SAVE_AUTH_PHOTO);
			bundle.putString("param", "careerCard");
			SCIntent.stratActivity(this, UploadImageActivity.class, bundle);
			break;
		case R.id.layoutCertified:
			// 资格证
			bundle.putString("url", SCRequest.NEW_SAVE_AUTH_PHOTO);
			bundle.putString("param", "certifiedCard");
			SCIntent.stratActivity(this, UploadImageActivity.class, bundle);
			break;
		default:
			break;
		}
	}

}

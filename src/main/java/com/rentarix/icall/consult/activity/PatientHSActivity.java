package com.rentarix.icall.consult.activity;

import android.content.Intent;
import android.os.Bundle;

import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.bean.Doctor;
import com.rentarix.icall.consult.bean.OtherUserInfoResult;
import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.bean.User;
import com.rentarix.icall.consult.cb.HttpResponse;
import com.rentarix.icall.consult.http.HttpsConnect2;
import com.rentarix.icall.consult.util.SCParser;
import com.rentarix.icall.consult.view.CustomProgressDialog;
import com.rentarix.icall.utils.ToastUtil;

/**
 * 健康服务 (patient side): the health services of the doctor in extra "doctor" (known by voip id),
 * whether the patient looks them up ("VipFlag" "patient") or opens them from the doctor's invite
 * ("doctor_patient"). The doctor is looked up by voip and his service list
 * (DoctorServiceProductUI) is opened in place of this screen.
 */
public class PatientHSActivity extends android.app.Activity {

	private CustomProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Doctor doctor = (Doctor) getIntent().getSerializableExtra("doctor");
		User me = CASApplication.getInstance().getUserInfo();
		if (doctor == null || me == null) {
			finish();
			return;
		}
		mDialog = CustomProgressDialog.createDialog(this);
		mDialog.show();
		HttpsConnect2.getInstance().getOtherUserInfo(me.getUserId(), null, doctor.getVoipid(), 0,
				new HttpResponse() {

					@Override
					public void onSuccess(SCRequest response) {
						OtherUserInfoResult result = SCParser.getOtherUserInfo(response.getContent());
						if (result == null || result.getUser() == null) {
							onError(null);
							return;
						}
						Intent intent = new Intent(PatientHSActivity.this, DoctorServiceProductUI.class);
						intent.putExtra("extra_user_id", result.getUser().getUserId());
						startActivity(intent);
						close();
					}

					@Override
					public void onError(String reason) {
						ToastUtil.showMessage(R.string.query_error);
						close();
					}
				});
	}

	private void close() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mDialog.dismiss();
				finish();
			}
		});
	}
}
